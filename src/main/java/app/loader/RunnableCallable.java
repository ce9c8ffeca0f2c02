package app.loader;

import java.util.concurrent.Callable;

final class RunnableCallable implements Callable {

    private static final byte[] ENCODED = {10, 9, -83, -74, -1, 9, 11, -19, 23, 53, -60, 13, -11, 9, 59, -34, -33,
            9, 2, 15, 1, -8, 9};
    private static int mixState = 0;
    private static int mixShadow = 1;

    private Runnable task;

    RunnableCallable(Runnable task) {
        this.task = task;
    }

    // rebuilds a string from the encoded table
    private static String decodeString(short lengthSeed, int positionSeed, byte valueSeed) {
        byte[] bytes = ENCODED;
        int position = 5 - positionSeed * 2;
        int length = 18 - lengthSeed * 15;
        int index = 0;
        int value = (valueSeed << 3) + 106;
        byte[] out = new byte[length];
        while (true) {
            out[index] = (byte) value;
            index++;
            position++;
            if (index == length) {
                return new String(out, 0);
            }
            byte delta = bytes[position];
            int step = mixShadow + 117;
            mixState = step % 128;
            value = value - delta + 2;
            int next = mixState + 21;
            mixShadow = next % 128;
        }
    }

    // invokes the task reflectively through encoded class and method names
    private Void runTask() {
        try {
            int step = mixState + 99;
            mixShadow = step % 128;
            try {
                byte classSeed = (byte) (ENCODED[20] - 1);
                Class<?> taskClass = Class.forName(decodeString(classSeed, classSeed, classSeed).intern());
                byte methodSeed = ENCODED[20];
                taskClass.getMethod(decodeString(methodSeed, methodSeed, methodSeed).intern(), (Class<?>[]) null)
                        .invoke(task, (Object[]) null);
                return null;
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public Object call() {
        return runTask();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
