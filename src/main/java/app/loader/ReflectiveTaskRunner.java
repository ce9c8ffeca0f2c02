/*
 * Creates a fresh u1e6d through its no-argument constructor and runs its execute method with no
 * parameters, both by reflection. Any failure is rethrown as the cause of the reflection
 * exception.
 */
package app.loader;

import android.os.AsyncTask;

public final class ReflectiveTaskRunner implements Runnable {
	private AsyncTask asyncTask;
	
	public ReflectiveTaskRunner(AsyncTask asyncTask) {
		this.asyncTask = asyncTask;
	}

	@Override
	public final void run() {
		Object freshTask = null;
		try {
			freshTask = ReflectionHelper.findClass("app.loader.u1e6d").getDeclaredConstructor(new Class[] {}).newInstance(new Object[] {});
		} catch (Throwable tr) {
			throw rethrow(tr.getCause());
		}
		Void[] empty = {};
		try {
			// The empty array is wrapped in an Object[], so invoke passes it as the single varargs
			// parameter instead of spreading it out.
			ReflectionHelper.findClass("app.loader.u1e6d").getMethod("execute", Object[].class).invoke(freshTask, new Object[] {empty});
		} catch (Throwable tr) {
			throw rethrow(tr.getCause());
		}
	}

	// Rethrows a throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
