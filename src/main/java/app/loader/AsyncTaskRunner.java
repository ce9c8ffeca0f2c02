/*
 * Runs an AsyncTask through two reflective static calls when it is executed as a Runnable. The
 * first call receives the task and returns a result. An accessor on that result then supplies the
 * single argument for the second call. Any throwable from either step is unwrapped to its cause
 * and rethrown unchecked, so run keeps the plain Runnable signature.
 */
package app.loader;

import android.os.AsyncTask;

import java.lang.reflect.Method;

public final class AsyncTaskRunner implements Runnable {
  /**
   * Set once by the constructor and only read in run.
   */
  private AsyncTask task;
  private static final byte[] decodeKey = new byte[] {};

  public AsyncTaskRunner(AsyncTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    try {
      Object taskResult;

      try {
        Class<?> clazz = ReflectionHelper.findClass("");
        Method method = clazz.getDeclaredMethod("", ReflectionHelper.findClass(""));
        Object[] args = { task };
        taskResult = method.invoke(null, args);
      } catch (Throwable throwable) {
        // Reflection wraps the callee's exception in InvocationTargetException, so its cause is
        // what reaches the caller.
        throw throwable.getCause();
      }

      try {
        Class<?> clazz = Class.forName(decodeString((byte) (decodeKey[5] - 1), (byte) (decodeKey[5] - 1 - 1), (byte) (decodeKey[5] - 1 - 1)).intern());
        Method accessor = clazz.getMethod(decodeString(decodeKey[53], (byte) -decodeKey[57], (byte) (-decodeKey[57] & 3)).intern());
        Object taskValue = accessor.invoke(taskResult);
        Class<?> targetClass = Class.forName("");
        Class<?> parameterClass = Class.forName(decodeString((byte) 0, 35, 0).intern());
        Method targetMethod = targetClass.getMethod("", parameterClass);
        // The accessor's return value is passed on as the one argument.
        Object[] targetArgs = { taskValue };
        targetMethod.invoke(null, targetArgs);
      } catch (Throwable throwable) {
        throw throwable.getCause();
      }
    } catch (Throwable undeclared) {
      // Lets checked exceptions leave run without a throws clause.
      throw rethrow(undeclared);
    }
  }

  // Each character is derived from the previous one and the next key byte
  private static String decodeString(byte lengthOffset, int keyOffset, int shift) {
    byte[] key = decodeKey;
    int keyIndex = 38 - keyOffset;
    int length = 23 - lengthOffset * 3;
    byte[] bytes = new byte[length];
    bytes[0] = (byte) (97 + shift * 6);
    int i = 0;

    while (++i < length) {
      // Because of the pre-increment, the first key byte read sits at index 39 minus keyOffset.
      bytes[i] = (byte) (bytes[i - 1] - key[++keyIndex] - 8);
    }

    // The hibyte form of the String constructor with 0 maps each byte to a char from 0 to 255.
    return new String(bytes, 0);
  }

  // Rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
