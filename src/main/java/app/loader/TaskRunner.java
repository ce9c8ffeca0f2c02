/*
 * Runnable that, on each run, builds a new u1e6d through its no-argument constructor and calls its
 * execute with an empty argument array. Every run makes a fresh instance, since an AsyncTask can
 * be executed only once.
 */
package app.loader;

import android.os.AsyncTask;

public final class TaskRunner implements Runnable {
    private AsyncTask task = null;
    public TaskRunner(AsyncTask task) {

        this.task = task;

    }

    @Override
    public void run() {
        Object freshTask;
        try {
            freshTask = ReflectionHelper.findClass("app.loader.u1e6d").getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            // Exceptions from the reflective calls are unwrapped to their cause and rethrown
            // unchecked.
            throw sneakyThrow(e.getCause());
        }
        Void[] noArgs = {};
        try {
            // The empty Void array is wrapped in an Object array, so invoke passes it as the
            // single varargs parameter instead of spreading it into no arguments.
            ReflectionHelper.findClass("app.loader.u1e6d").getMethod("execute", Object[].class).invoke(freshTask, new Object[]{noArgs});
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
