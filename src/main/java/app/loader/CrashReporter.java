package app.loader;

public final class CrashReporter implements Thread.UncaughtExceptionHandler{

    private static final byte[] ENC_BYTES = new byte[]{
        59, -28, -14, -87, -7, 23, -19, -49, 64, -9,
        15, -5, -55, 39, 40, -4, 3, -13, 10, 14,
        -39, 27, -3, 15, -8, 16, -1, -4, -3, -52,
        67, 6, -67, 36, 36, -1, -10, 4, 16, 2,
        21, -13, 13, 0, 5, 2, -26, 36, -1, -10,
        4, 16, 2};
    private static int mixState = 0;
    private static int mixShadow = 1;

    public CrashReporter() { }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        try {
            // reflective calls with encoded class and method names
            int value;
            try {
                value = (Integer) Class.forName(decodeString((byte) (ENC_BYTES[40] - 1), (byte) (ENC_BYTES[42] - 1), ENC_BYTES[19]))
                    .getMethod(decodeString((byte) (ENC_BYTES[5] + 1), ENC_BYTES[43], (byte) -ENC_BYTES[26]), (Class<?>[]) null)
                    .invoke(null, (Object[]) null);
            } catch (Throwable throwable1) {
                throw throwable1.getCause();
            }
            int step = mixShadow + 7;
            mixState = step % 128;
            try {
                Class.forName(decodeString((byte) (ENC_BYTES[40] - 1), (byte) (ENC_BYTES[42] - 1), ENC_BYTES[19]))
                    .getMethod(decodeString(ENC_BYTES[43], ENC_BYTES[39], (byte) -ENC_BYTES[4]), int.class)
                    .invoke(null, value);
            } catch (Throwable throwable1) {
                throw throwable1.getCause();
            }
            try {
                byte classSeed = ENC_BYTES[13];
                byte valueSeed = ENC_BYTES[16];
                Class.forName(decodeString(classSeed, valueSeed, (byte) (valueSeed << 2)))
                    .getMethod(decodeString(ENC_BYTES[16], (byte) -ENC_BYTES[24], ENC_BYTES[43]), int.class)
                    .invoke(null, 10);
                return;
            } catch (Throwable throwable1) {
                throw throwable1.getCause();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // rebuilds a string from the encoded table
    private static String decodeString(final byte b, final int aa, final short as) {
        byte[] bytes = ENC_BYTES;
        int position = 43 - b;
        int end = 109 - aa;
        int length = as + 4;
        int index1 = 0;
        byte[] temp = new byte[length];

        while (true) {
            temp[index1] = (byte) end;
            if (++index1 == length) {
                return new String(temp, 0).intern();
            }
            byte tmp = bytes[position];
            int step = mixState + 27;
            mixShadow = step % 128;
            position++;
            end = tmp + end - 2;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
