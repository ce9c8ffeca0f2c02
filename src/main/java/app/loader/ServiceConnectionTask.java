/*
 * Runs a deferred registration step for a ServiceHolder on whatever thread executes it. It reads
 * the holder's connection and handle, asks a static method on class uff6f for a set and stops
 * unless that set contains the handle. Otherwise it calls ServiceHolder.access$100, fetches a
 * second object from uff6f, passes it with the stored slot, label and key to a method on the
 * handle, and finally passes the connection and handle back to uff6f. Every call is made
 * reflectively, and failures are rethrown unwrapped through rethrow.
 */
package app.loader;

import android.content.ServiceConnection;

import java.util.Set;

final class ServiceConnectionTask implements Runnable {
    private static final byte[] decodeTable = {21, 114, 73, -118, 6, -24, 18, 48, -65, 8, -16, 4, 54, -40, -36, -1, 6, -8, 4, 6, -24, 18, 48, -72, 11, -1, -21, 0, 6, -14, -8, 72, -37, -40, 16, -13, 0, 3, 21, -29, -23};
    private static int phase = 1;

    /**
     * slot, label and key are fixed at construction and forwarded unchanged as the last three
     * arguments of add.
     */
    private final int slot;
    private final String label;
    private final String key;
    private app.loader.ServiceHolder owner;

    ServiceConnectionTask(app.loader.ServiceHolder holder, int slot, String label, String key) {
        this.owner = holder;
        this.slot = slot;
        this.label = label;
        this.key = key;
    }

    @Override
    public final void run() {
        try {
            ServiceConnection connection = app.loader.ServiceHolder.getConnection(owner);
            Set<?> handles;
            try {
                handles = (Set<?>) ReflectionHelper.findClass("app.loader.uff6f").getDeclaredMethod("\u02cb", ReflectionHelper.findClass("app.loader.uff6f")).invoke(null, connection);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // When the handle is absent from the returned set the task ends here, and nothing
            // after this line runs.
            if (!handles.contains(owner.handle)) {
                return;
            }
            app.loader.ServiceHolder.access$100(owner);
            uff95 pendingHandle = owner.handle;
            ServiceConnection bridgeConnection = app.loader.ServiceHolder.getConnection(owner);
            Object bridge;
            try {
                // phase is never changed, so the declared-method lookup is the one taken
                if ((phase + 93) % 2 != 0) {
                    bridge = ReflectionHelper.findClass("app.loader.uff6f").getMethod("\u02ce", ReflectionHelper.findClass("app.loader.uff6f")).invoke(null, bridgeConnection);
                } else {
                    bridge = ReflectionHelper.findClass("app.loader.uff6f").getDeclaredMethod("\u02ce", ReflectionHelper.findClass("app.loader.uff6f")).invoke(null, bridgeConnection);
                }
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Uses the handle and second object read above, before the fields are read again.
            add(pendingHandle, bridge, slot, label, key);
            // Connection and handle are read again here, so any change made to them during add is
            // what gets passed on.
            ServiceConnection releasedConnection = app.loader.ServiceHolder.getConnection(owner);
            uff95 releasedHandle = owner.handle;
            try {
                ReflectionHelper.findClass("app.loader.uff6f").getMethod("\u02cb", ReflectionHelper.findClass("app.loader.uff6f"), uff95.class).invoke(null, releasedConnection, releasedHandle);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The output has lengthCode * 7 + 16 characters (lengthCode 0 gives 16), starting from 106 -
     * valueCode * 2. The offset starts at 18 - offsetCode * 15 and is advanced before each read,
     * so the first delta used sits one entry past that start, and each next character subtracts
     * delta + 3.
     */
    private static String decodeString(int lengthCode, int offsetCode, int valueCode) {
        int offset = 18 - offsetCode * 15;
        int value = 106 - valueCode * 2;
        byte[] table = decodeTable;
        byte[] decoded = new byte[lengthCode * 7 + 16];
        int last = decoded.length - 1;
        int position = 0;
        while (true) {
            decoded[position] = (byte) value;
            offset++;
            if (position == last) {
                return new String(decoded, 0);
            }
            byte delta = table[offset];
            position++;
            value = value - delta - 3;
        }
    }

    /**
     * Builds a four-parameter signature, three types from decoded class names and int for the
     * slot, then invokes method ˊ on the target; the boxed slot in args is unboxed by reflection
     * to match int.
     */
    private static void add(uff95 target, Object bridge, int slot, String label, String key) throws Throwable {
        try {
            Object[] args = {bridge, slot, label, key};
            Class<?> handleClass = Class.forName("app.loader.uff95");
            Class<?>[] parameterTypes = new Class<?>[4];
            parameterTypes[0] = Class.forName(decodeString((byte) -decodeTable[15], decodeTable[27], decodeTable[27]).intern());
            parameterTypes[1] = int.class;
            parameterTypes[2] = Class.forName(decodeString(decodeTable[27], (byte) -decodeTable[15], decodeTable[27]).intern());
            parameterTypes[3] = Class.forName(decodeString(decodeTable[27], (byte) -decodeTable[15], decodeTable[27]).intern());
            handleClass.getMethod("\u02ca", parameterTypes).invoke(target, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * Lets any throwable from run escape the Runnable signature unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
