// Stand-in for the support library's SimpleArrayMap (keys at 2i, values at 2i+1) that LoaderHelper reads.
package app.loader;

public final class PairArrayMap<K, V> {
    /**
     * Starts empty, so size() is 0.
     */
    Object[] array = {};

    int size() {
        // Pairs are stored flat, so the entry count is half the array length; six slots hold three
        // entries.
        return array.length / 2;
    }

    /**
     * Always returns null and leaves array unchanged.
     */
    V remove(Object key) {
        return null;
    }
}
