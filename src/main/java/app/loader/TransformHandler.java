package app.loader;

import com.garvitor.visscan.view.GarvitorWebView;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Handles a message by passing its "tx", "ty" and "td" values, in that order, each on its own to
 * the same static method looked up by reflection. The first failure whose cause is a
 * NumberFormatException logs a warning and skips the remaining values.
 */
final class TransformHandler implements GarvitorWebView.MessageHandler {
    private static int tokenIndex;
    private static final byte[] encodedBytes;
    private static int tokenSeed;

    static {
        encodedBytes = new byte[]{24, 125, -90, -118, -11, 19, -23, -53, 60, -13, 11, -9, -59, 25, 35, 4, -17,
                0, -4, 11, -11, 19, -23, -53, 60, -13, 11, -9, -59, 35, 31, -4, -11, 3, -9, -17, 15,
                -1, -16, -30, 35, 4};
        tokenIndex = 0;
        tokenSeed = 1;
    }

    @Override
    public void handle(JsCallback callback, HashMap params) {
        Object translateX = params.get("tx");
        Object translateY = params.get("ty");
        Object translateDuration = params.get("td");
        int counter = tokenIndex + 99;
        tokenSeed = counter % 128;
        if (counter % 2 != 0) {
        }

        try {
            Object[] args = new Object[]{translateX};
            byte offset = encodedBytes[17];
            Class<?> targetClass = Class.forName(decodeString(offset, offset, encodedBytes[30]).intern());
            Method targetMethod = targetClass.getMethod(
                    decodeString((byte) -encodedBytes[37], (byte) -encodedBytes[11], encodedBytes[17]).intern(),
                    Class.forName(decodeString(encodedBytes[17], (byte) -encodedBytes[37], encodedBytes[36]).intern()));
            targetMethod.invoke(null, args);
        } catch (Throwable invokeError) {
            // Method.invoke wraps anything the target throws in an InvocationTargetException, so
            // getCause yields the target's own exception. A lookup failure usually has no cause,
            // and throwing that null raises a NullPointerException.
            Throwable cause = invokeError.getCause();
            if (cause instanceof NumberFormatException) {
                ErrorLogger.logWarning();
                return;
            }
            // Rethrows the cause unwrapped, so checked exceptions leave handle without being
            // declared.
            throw TransformHandler.<RuntimeException>sneakyThrow(cause);
        }

        try {
            Object[] args = new Object[]{translateY};
            byte offset = encodedBytes[17];
            Class<?> targetClass = Class.forName(decodeString(offset, offset, encodedBytes[30]).intern());
            Method targetMethod = targetClass.getMethod(
                    decodeString((byte) -encodedBytes[37], (byte) -encodedBytes[11], encodedBytes[17]).intern(),
                    Class.forName(decodeString(encodedBytes[17], (byte) -encodedBytes[37], encodedBytes[36]).intern()));
            targetMethod.invoke(null, args);
        } catch (Throwable invokeError) {
            Throwable cause = invokeError.getCause();
            if (cause instanceof NumberFormatException) {
                ErrorLogger.logWarning();
                return;
            }
            throw TransformHandler.<RuntimeException>sneakyThrow(cause);
        }

        try {
            Object[] args = new Object[]{translateDuration};
            byte offset = encodedBytes[17];
            Class<?> targetClass = Class.forName(decodeString(offset, offset, encodedBytes[30]).intern());
            Method targetMethod = targetClass.getMethod(
                    decodeString((byte) -encodedBytes[37], (byte) -encodedBytes[11], encodedBytes[17]).intern(),
                    Class.forName(decodeString(encodedBytes[17], (byte) -encodedBytes[37], encodedBytes[36]).intern()));
            targetMethod.invoke(null, args);
        } catch (Throwable invokeError) {
            Throwable cause = invokeError.getCause();
            if (cause instanceof NumberFormatException) {
                ErrorLogger.logWarning();
                return;
            }
            throw TransformHandler.<RuntimeException>sneakyThrow(cause);
        }
    }

    /**
     * Builds size = 17 - lengthKey bytes, so lengthKey must be at most 16. The first byte is seed
     * * 6 + 106, and each later byte adds the next table byte plus 2, reading from index 35 -
     * offsetKey. That range must stay inside encodedBytes.
     */
    private static String decodeString(short seed, short lengthKey, byte offsetKey) {
        int sourceIndex = 35 - offsetKey;
        int outIndex = 0;
        byte[] source = encodedBytes;
        int value = seed * 6 + 106;
        int size = 17 - lengthKey;
        byte[] out = new byte[size];
        int lastIndex = size - 1;

        // Each output byte is the running sum of the table deltas plus two per step.
        out[outIndex] = (byte) value;
        while (outIndex != lastIndex) {
            byte delta = source[sourceIndex];
            ++outIndex;
            ++sourceIndex;
            value = delta + value + 2;
            int step = tokenSeed + 15;
            tokenIndex = step % 128;
            out[outIndex] = (byte) value;
        }

        // This constructor uses 0 as every char's high byte, so each byte becomes a char from 0 to
        // 255.
        return new String(out, 0);
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown as it is. The declared
     * return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
