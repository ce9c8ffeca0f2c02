/*
 * Runs as a Runnable that works only through reflection. It passes the held AsyncTask to a static
 * method of ue1a, then gives the returned object to u1d42's Activity constructor. Finally it calls
 * execute on the new u1d42 task with no parameters. Each step needs the one before it, so a
 * failure at any step stops the rest.
 */
package app.loader;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Derives an activity from the held task, then builds and executes a new task for that activity.
 */
public final class FollowOnTaskStarter implements Runnable {
  /**
   * Set once by the constructor and only read by run.
   */
  private AsyncTask asyncTask = null;

  public FollowOnTaskStarter(final AsyncTask asyncTask) {
    this.asyncTask = asyncTask;
  }

  @Override
  public final void run() {
    try {
      Object activity;
      try {
        Object[] args = {asyncTask};
        // Static helper that maps the held task to the object passed as the new task's Activity
        // constructor argument.
        activity = ReflectionHelper.findClass("app.loader.ue1a")
                .getDeclaredMethod("\u02ca", ReflectionHelper.findClass("app.loader.ue1a")).invoke(null, args);
      } catch (Throwable e) {
        // invoke and newInstance wrap the callee's exception in InvocationTargetException, so
        // rethrowing its cause lets the callee's own exception propagate.
        throw e.getCause();
      }
      Object newTask;
      try {
        Object[] args = {activity};
        // getDeclaredConstructor(Activity.class) needs u1d42 to declare a constructor taking
        // exactly an Activity; otherwise NoSuchMethodException is thrown here.
        newTask = ReflectionHelper.findClass("app.loader.u1d42").getDeclaredConstructor(Activity.class).newInstance(args);
      } catch (Throwable e) {
        throw e.getCause();
      }
      Void[] params = new Void[0];
      try {
        // Wrapping the empty array makes invoke pass it as the single varargs parameter of
        // execute.
        Object[] args = {params};
        ReflectionHelper.findClass("app.loader.u1d42").getMethod("execute", Object[].class).invoke(newTask, args);
        return;
      } catch (Throwable e) {
        throw e.getCause();
      }
    } catch (Throwable throwable) {
      // Runnable.run cannot declare checked exceptions, so any failure leaves run unchanged
      // through sneakyThrow.
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the throwable is thrown as it is. The
    // RuntimeException return type only lets callers write throw in front of the call.
    throw (T) thrown;
  }
}
