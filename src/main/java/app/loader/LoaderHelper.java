/*
 * Works on the loader state held by its LoaderHost: collecting active items, stopping or retaining
 * the current loader group, keeping only retaining groups, and dumping state to a PrintWriter.
 * Every method reads or writes host fields such as loadersStarted and retainLoaders directly.
 * ObjectPool is separate: a pool of 30 slots whose element type is resolved by class name at
 * construction.
 */
package app.loader;

import android.support.v4.app.LoaderManager;

import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;

public final class LoaderHelper {
    public final LoaderHost<?> host;

    public interface Pool<T> {
        T acquire();

        boolean release(T instance);
    }

    /**
     * Last-in-first-out: acquire takes the last filled slot and release appends after it, so slots
     * at or beyond size hold null.
     */
    public static final class ObjectPool<T> implements Pool<T> {
        private static final byte[] classNameData = {34, -98, 91, 7, 11, -19, 23, 53, -60, 13, -11, 9, 59, -31, -17, -6, 7, 4, -15};
        // Backing array whose element type comes from a decoded class name.
        private final Object[] pool = ((Object[]) Array.newInstance(Class.forName(decodeClassName((byte) -1).intern()), 30));
        private int size;

        /**
         * Declares ClassNotFoundException because the pool field's initializer calls
         * Class.forName; storing an element of another type would throw ArrayStoreException.
         */
        public ObjectPool() throws ClassNotFoundException {
        }

        @Override
        public final T acquire() {
            if (this.size <= 0) {
                return null;
            }
            int last = this.size - 1;
            T instance = (T) this.pool[last];
            // Clearing the slot means the pool no longer references an instance it has handed out.
            this.pool[last] = null;
            this.size--;
            return instance;
        }

        /**
         * A linear scan compares by identity and throws IllegalStateException for an instance
         * already pooled; with all 30 slots full, release returns false and changes nothing.
         */
        @Override
        public final boolean release(T instance) {
            boolean found;
            int i = 0;
            while (true) {
                if (i >= this.size) {
                    found = false;
                    break;
                } else if (this.pool[i] == instance) {
                    found = true;
                    break;
                } else {
                    i++;
                }
            }
            if (found) {
                throw new IllegalStateException("Already in the pool!");
            } else if (this.size >= this.pool.length) {
                return false;
            } else {
                this.pool[this.size] = instance;
                this.size++;
                return true;
            }
        }

        // Decodes the 16-byte class name of the pooled elements.
        private static String decodeClassName(byte b) {
            // For b = -1 the index starts at 3 and is incremented before each read, so entries 4
            // through 18 are used; each next byte is the previous byte minus the entry plus 2.
            byte[] data = classNameData;
            int index = b + 4;
            int pos = 0;
            int value = 0 + 106;
            byte[] out = new byte[16];
            while (true) {
                out[pos] = (byte) value;
                int next = pos + 1;
                if (next == 16) {
                    return new String(out, 0);
                }
                index++;
                value = (value - data[index]) + 2;
                pos = next;
            }
        }
    }

    /**
     * With no active items it returns null and leaves the given list alone; otherwise it appends
     * them and returns that same list.
     */
    public final ArrayList collectActive(ArrayList arrayList) {
        if (this.host.manager.activeItems == null) {
            return null;
        }
        arrayList.addAll(this.host.manager.activeItems);
        return arrayList;
    }

    public final void stopLoaders(boolean retain) {
        this.host.retainLoaders = retain;
        if (this.host.loaderGroup != null && this.host.loadersStarted) {
            // retainLoaders is recorded first even if nothing is started; clearing the started
            // flag before retain or stop makes a repeat call a no-op on the group.
            this.host.loadersStarted = false;
            if (retain) {
                this.host.loaderGroup.retain();
            } else {
                this.host.loaderGroup.stop();
            }
        }
    }

    public final PairArrayMap<String, LoaderManager> retainLoaderGroups() {
        boolean retaining = false;
        LoaderHost<?> loaderHost = this.host;
        if (loaderHost.allLoaderGroups != null) {
            int size = loaderHost.allLoaderGroups.size();
            // Values are copied out first because the loop below removes map entries. Keys and
            // values alternate in the backing array, so value i sits at 2i + 1, for example
            // indices 1 and 3 for two groups.
            LoaderManagerImpl[] groups = new LoaderManagerImpl[size];
            for (int i = size - 1; i >= 0; i--) {
                groups[i] = (LoaderManagerImpl) loaderHost.allLoaderGroups.array[(i << 1) + 1];
            }
            for (int i = 0; i < size; i++) {
                LoaderManagerImpl group = groups[i];
                if (group.retaining) {
                    retaining = true;
                } else {
                    group.destroy();
                    loaderHost.allLoaderGroups.remove(group.key);
                }
            }
        }
        // The map is returned only if at least one group is retaining; otherwise, or with no map
        // at all, the result is null.
        if (retaining) {
            return this.host.allLoaderGroups;
        }
        return null;
    }

    public final void dumpLoaders(String prefix, PrintWriter printWriter) {
        LoaderHost<?> loaderHost = this.host;
        printWriter.print(prefix);
        printWriter.print("mLoadersStarted=");
        printWriter.println(loaderHost.loadersStarted);
        if (loaderHost.loaderGroup != null) {
            printWriter.print(prefix);
            printWriter.print("Loader Manager ");
            printWriter.print(Integer.toHexString(System.identityHashCode(loaderHost.loaderGroup)));
            printWriter.println(LoaderHost.decode((byte) LoaderHost.decodeTable[57], (byte) LoaderHost.decodeTable[4], (byte) 0).intern());
            // The nested dump is indented by two extra spaces.
            loaderHost.loaderGroup.dump(prefix + "  ", printWriter);
        }
    }

    public LoaderHelper(HostActivity.ActivityHost callbacks) {
        this.host = callbacks;
    }
}
