/*
 * Provides key set, value collection and entry set views over a map kept by a subclass, which
 * exposes its entries as indexed rows through the abstract methods; column 0 of a row is the key
 * and column 1 the value. Every view reads through columnGet and size2 and writes through
 * removeAt, setValueAt, putEntry and clear2, so a change made through a view goes straight to the
 * subclass storage. Value and key iterators walk one column by index, while the entry iterator is
 * a cursor that serves as the current entry itself. Static helpers carry out bulk key operations
 * against a plain Map and set equality against any object. The three view fields are
 * package-private and are not assigned in this class.
 */
package app.loader;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class MapCollections<K, V> {
    private static final byte[] encodedTable = {37, 121, 90, -1, 13, -17, 25, 55, -67, 5, 15, 1, 66, -33, -14, -11, 13, -17, 25, 55, -58, 15, -9, 11, 61, -29, -15, -4, 9, 6, -13};
    private static int seedA = 0;
    private static int seedB = 1;
    MapCollections<K, V>.EntrySetView entrySet;
    MapCollections<K, V>.KeySetView keySet;
    MapCollections<K, V>.ValuesCollection values;

    /**
     * Returns the key (column 0) or the value (column 1) of the row at colIndex; all views and
     * iterators read rows only through this method.
     */
    protected abstract Object columnGet(int colIndex, int column);

    protected abstract void clear2();

    /**
     * Row index of key, negative when absent; contains and remove in the views treat any value
     * below zero as missing.
     */
    protected abstract int indexOfKey(Object key);

    protected abstract int size2();

    /**
     * Backing Map used by the static key helpers, so bulk key-set operations go through its own
     * containsKey, remove and keySet iterator rather than row indexes.
     */
    protected abstract Map getMap();

    /**
     * Its result is handed back unchanged from an entry's setValue.
     */
    protected abstract V setValueAt(int index, V value);

    protected abstract void putEntry(K key, V value);

    /**
     * The removal loops in ValuesCollection and both iterators step their index back after calling
     * this, so they expect the rows after index to move down one slot.
     */
    protected abstract void removeAt(int index);

    protected abstract int indexOfValue(Object value);

    MapCollections() {
    }

    /**
     * Builds an array whose element class is loaded by a name decoded from the table, sized to
     * size2(), and fills slot i with columnGet(i, column); any throwable, checked or not, leaves
     * through rethrow unchanged.
     */
    public final Object[] toColumnArray(int column) {
        try {
            Object[] objectArr = (Object[]) Array.newInstance(Class.forName(decodeString((byte) (encodedTable[11] - 1), encodedTable[11], encodedTable[11]).intern()), size2());
            for (int i = 0; i < objectArr.length; i++) {
                try {
                    int i2 = seedB + 27;
                    seedA = i2 % 128;
                    if ((i2 % 2 != 0 ? 'U' : '4') == 'U') {
                        objectArr[i] = columnGet(i, column);
                    } else {
                        objectArr[i] = columnGet(i, column);
                        int i3 = seedA + 19;
                        seedB = i3 % 128;
                        if (i3 % 2 == 0) {
                        }
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            return objectArr;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Follows the Collection.toArray(T[]) contract: a given array that is too short is replaced by
     * a new one of the same component type with exactly size2() slots, otherwise it is filled in
     * place. For example, with 3 rows and a length-5 array, slots 0 to 2 get the column values,
     * slot 3 is set to null to mark the end, and slot 4 is left as it was.
     */
    public final <T> T[] copyColumn(T[] array, int column) {
        int i;
        int size = size2();
        if (array.length < size) {
            array = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (i = 0; i < size; i++) {
            array[i] = (T) columnGet(i, column);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    /**
     * Set equality shared by both set views: the same object is equal at once, an object that is
     * not an instance of the class named by the decoded table is not, and otherwise the sizes must
     * match and set must contain every element of the other. A NullPointerException or
     * ClassCastException raised by either set during the comparison makes the result false instead
     * of an error.
     */
    public static <T> boolean setEquals(Set<T> set, Object object) {
        try {
            if (set == object) {
                return true;
            }
            byte b = (byte) (encodedTable[11] - 1);
            if (!Class.forName(decodeString(b, b, b).intern()).isInstance(object)) {
                return false;
            }
            Set other = (Set) object;
            try {
                if (set.size() != other.size()) {
                    return false;
                }
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
            int i2 = seedB + 13;
            seedA = i2 % 128;
            try {
                return set.containsAll(other);
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes a string out of encodedTable.
    private static String decodeString(byte b, int i, int i2) {
        // The output is i2 * 3 + 13 bytes long; the first byte is b * 3 + 106, and each later byte
        // is the previous one minus the table entry at a running position, which starts at i * 12
        // + 4, plus 4. The String(byte[], int) constructor with high byte 0 turns each byte into
        // one char.
        int i3 = 0;
        int i4 = (b * 3) + 106;
        int i5 = (i * 12) + 4;
        byte[] bArr;
        try {
            bArr = new byte[((i2 * 3) + 13)];
        } catch (Exception e2) {
            throw e2;
        }
        while (true) {
            bArr[i3] = (byte) i4;
            i3++;
            if (i3 == bArr.length) {
                return new String(bArr, 0);
            }
            i4 = (i4 - encodedTable[i5]) + 4;
            i5++;
            try {
                int i6 = seedB + 25;
                seedA = i6 % 128;
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * True only when the map has every element of collection as a key; an empty collection gives
     * true, and the check stops at the first missing key.
     */
    public static boolean containsAllKeys(Map mapStore, Collection<?> collection) {
        for (Object key : collection) {
            if (!mapStore.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes each element of collection as a key and reports whether the map shrank. For map keys
     * {a, b} and collection [a, a, c], the size goes from 2 to 1 and the result is true; an empty
     * collection returns false.
     */
    public static boolean removeAllKeys(Map mapStore, Collection<?> collection) {
        int size = mapStore.size();
        for (Object key : collection) {
            mapStore.remove(key);
        }
        if (size != mapStore.size()) {
            return true;
        }
        return false;
    }

    /**
     * Walks the map's key set and drops each key that collection lacks, using the iterator's own
     * remove so the walk stays valid; true when at least one key went.
     */
    public static boolean retainAllKeys(Map mapStore, Collection<?> collection) {
        int size = mapStore.size();
        Iterator it = mapStore.keySet().iterator();
        while (it.hasNext()) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        if (size != mapStore.size()) {
            return true;
        }
        return false;
    }

    /**
     * Throws its argument cast to an inferred unchecked type, which lets checked throwables leave
     * methods that do not declare them; the RuntimeException return type only lets callers write
     * throw rethrow(x) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Value view: read, remove and clear work through the row methods on column 1, while add and
     * addAll throw, so this view can only shrink the map.
     */
    final class ValuesCollection implements Collection<V> {
        @Override
        public final boolean add(V value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void clear() {
            clear2();
        }

        @Override
        public final boolean contains(Object object) {
            // Duplicate values may exist; indexOfValue gives one matching row, and remove below
            // deletes only that row.
            return indexOfValue(object) >= 0;
        }

        @Override
        public final boolean containsAll(Collection<?> collection) {
            for (Object object : collection) {
                if (!contains(object)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final boolean isEmpty() {
            return size2() == 0;
        }

        @Override
        public final Iterator<V> iterator() {
            return new ArrayIterator<>(1);
        }

        @Override
        public final boolean remove(Object object) {
            int index;
            if ((index = indexOfValue(object)) >= 0) {
                removeAt(index);
                return true;
            }
            return false;
        }

        @Override
        public final boolean removeAll(Collection<?> collection) {
            int size = size2();
            boolean changed = false;
            // After a removal the index steps back and the bound shrinks, so the row that moved
            // into slot i is tested as well. For values [a, b, c] and collection {a, b}: i = 0
            // removes a, b then sits at slot 0 and is removed on the retry, c is kept, and the
            // result is true.
            for (int i = 0; i < size; i++) {
                if (collection.contains(columnGet(i, 1))) {
                    removeAt(i);
                    i--;
                    size--;
                    changed = true;
                }
            }
            return changed;
        }

        @Override
        public final boolean retainAll(Collection<?> collection) {
            int size = size2();
            boolean changed = false;
            // Same stepping as removeAll, with the test inverted so rows whose value is absent
            // from collection are the ones removed.
            for (int i = 0; i < size; i++) {
                if (!collection.contains(columnGet(i, 1))) {
                    removeAt(i);
                    i--;
                    size--;
                    changed = true;
                }
            }
            return changed;
        }

        @Override
        public final int size() {
            return size2();
        }

        @Override
        public final Object[] toArray() {
            return toColumnArray(1);
        }

        @Override
        public final <T> T[] toArray(T[] array) {
            return copyColumn(array, 1);
        }
    }

    /**
     * Key view: membership and single removal use indexOfKey and removeAt, while containsAll,
     * removeAll and retainAll hand off to the static helpers on getMap().
     */
    final class KeySetView implements Set<K> {
        @Override
        public final boolean add(K key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void clear() {
            clear2();
        }

        @Override
        public final boolean contains(Object object) {
            return indexOfKey(object) >= 0;
        }

        @Override
        public final boolean containsAll(Collection<?> collection) {
            return MapCollections.containsAllKeys(getMap(), collection);
        }

        @Override
        public final boolean isEmpty() {
            return size2() == 0;
        }

        @Override
        public final Iterator<K> iterator() {
            return new ArrayIterator<>(0);
        }

        @Override
        public final boolean remove(Object object) {
            int index;
            if ((index = indexOfKey(object)) >= 0) {
                removeAt(index);
                return true;
            }
            return false;
        }

        @Override
        public final boolean removeAll(Collection<?> collection) {
            return MapCollections.removeAllKeys(getMap(), collection);
        }

        @Override
        public final boolean retainAll(Collection<?> collection) {
            return MapCollections.retainAllKeys(getMap(), collection);
        }

        @Override
        public final int size() {
            return size2();
        }

        @Override
        public final Object[] toArray() {
            return toColumnArray(0);
        }

        @Override
        public final <T> T[] toArray(T[] array) {
            return copyColumn(array, 0);
        }

        @Override
        public final boolean equals(Object object) {
            return MapCollections.setEquals(this, object);
        }

        @Override
        public final int hashCode() {
            // Sums key hash codes with null counted as 0, the Set.hashCode rule, so it agrees with
            // any other set holding the same keys.
            int result = 0;
            for (int i = size2() - 1; i >= 0; i--) {
                Object key = columnGet(i, 0);
                result += key == null ? 0 : key.hashCode();
            }
            return result;
        }
    }

    /**
     * Entry view: membership compares both key and value, addAll writes entries through putEntry,
     * and single or bulk removal and array copies throw.
     */
    final class EntrySetView implements Set {
        @Override
        public final boolean addAll(Collection collection) {
            // The result compares the row count before and after, so entries that putEntry stores
            // without adding a row do not by themselves make it true.
            int size = size2();
            for (Map.Entry entry : (Collection<Map.Entry>) collection) {
                putEntry((K) entry.getKey(), (V) entry.getValue());
            }
            return size != size2();
        }

        @Override
        public final void clear() {
            clear2();
        }

        @Override
        public final boolean contains(Object object) {
            // Non-entry objects are never contained; for an entry, its key picks the row, and
            // EqualityHelper.equal then compares the stored value with the entry's value.
            if (!(object instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) object;
            int index;
            if ((index = indexOfKey(entry.getKey())) < 0) {
                return false;
            }
            return EqualityHelper.equal(columnGet(index, 1), entry.getValue());
        }

        @Override
        public final boolean containsAll(Collection collection) {
            for (Object object : collection) {
                if (!contains(object)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final boolean isEmpty() {
            return size2() == 0;
        }

        @Override
        public final Iterator<Map.Entry<K, V>> iterator() {
            return new MapIterator();
        }

        @Override
        public final boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean removeAll(Collection collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean retainAll(Collection collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final int size() {
            return size2();
        }

        @Override
        public final Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object[] toArray(Object[] array) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean equals(Object object) {
            return MapCollections.setEquals(this, object);
        }

        @Override
        public final int hashCode() {
            // Each row adds key hash XOR value hash with nulls as 0, the Map.Entry hashCode rule
            // summed over rows, matching other sets of equal entries.
            int result = 0;
            for (int i = size2() - 1; i >= 0; i--) {
                Object key = columnGet(i, 0);
                Object value = columnGet(i, 1);
                result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
            }
            return result;
        }

        @Override
        public final boolean add(Object object) {
            throw new UnsupportedOperationException();
        }
    }

    // Iterates the entries; the iterator itself is the current Map.Entry.
    final class MapIterator implements Iterator, Map.Entry<K, V> {
        /**
         * Set by next() and cleared by remove(); the entry methods throw while it is false because
         * there is no current row.
         */
        private boolean entryValid = false;
        /**
         * Last row index taken when the iterator is made: with 3 rows end is 2, hasNext stays true
         * while index is 0 or 1, and next() yields rows 0, 1 and 2. Each remove lowers it so the
         * walk still stops at the last row.
         */
        private int end = size2() - 1;
        private int index = -1;

        @Override
        public final Object next() {
            index++;
            entryValid = true;
            return this;
        }

        @Override
        public final boolean hasNext() {
            return index < end;
        }

        @Override
        public final void remove() {
            if (!entryValid) {
                throw new IllegalStateException();
            }
            // Stepping index and end back means the next call to next() lands on the row that
            // moved into the removed slot, and the cleared flag blocks a second remove or entry
            // access until then.
            removeAt(index);
            index--;
            end--;
            entryValid = false;
        }

        @Override
        public final K getKey() {
            if (!entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            // A reference to this entry kept past the following next() reads the newer row, which
            // is what the exception text warns about.
            return (K) columnGet(index, 0);
        }

        @Override
        public final V getValue() {
            if (!entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            return (V) columnGet(index, 1);
        }

        @Override
        public final V setValue(V value) {
            if (!entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            return setValueAt(index, value);
        }

        @Override
        public final boolean equals(Object object) {
            if (!entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            if (!(object instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) object;
            // Both key and value must match the current row under EqualityHelper.equal.
            return EqualityHelper.equal(entry.getKey(), columnGet(index, 0)) && EqualityHelper.equal(entry.getValue(), columnGet(index, 1));
        }

        @Override
        public final int hashCode() {
            if (!entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            Object key = columnGet(index, 0);
            Object value = columnGet(index, 1);
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public final String toString() {
            // Goes through getKey and getValue, so it throws the same IllegalStateException when
            // there is no current row.
            return getKey() + "=" + getValue();
        }
    }

    /**
     * Yields one column of every row in order; offset is that column, 0 for keys and 1 for values.
     */
    final class ArrayIterator<T> implements Iterator<T> {
        private int index;
        private boolean canRemove = false;
        final int offset;
        private int size;

        ArrayIterator(int offset) {
            this.offset = offset;
            // size is captured once and only lowered by remove, so rows beyond that count are not
            // visited.
            size = size2();
        }

        @Override
        public final boolean hasNext() {
            return index < size;
        }

        @Override
        public final T next() {
            Object object = columnGet(index, offset);
            index++;
            canRemove = true;
            return (T) object;
        }

        @Override
        public final void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // index moves back before removeAt so it names the row just returned, and the
            // following next() reads the row that moved into that slot.
            index--;
            size--;
            canRemove = false;
            removeAt(index);
        }
    }
}
