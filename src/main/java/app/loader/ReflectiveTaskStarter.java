package app.loader;

import android.app.Activity;
import android.os.AsyncTask;

public final class ReflectiveTaskStarter implements Runnable {
	private AsyncTask asyncTask;
	
	public ReflectiveTaskStarter(AsyncTask asyncTask) {
		this.asyncTask = asyncTask;
	}

	@Override
	public final void run() {
		Object activity = null;
		try {
			// The method's one parameter has type u1502 itself, so the stored task has to be a
			// u1502 for the call to work.
			activity = ReflectionHelper.findClass("app.loader.u1502").getDeclaredMethod("\u02ca", ReflectionHelper.findClass("app.loader.u1502")).invoke(null, new Object[] {asyncTask});
		} catch (Throwable tr) {
			throw rethrow(tr.getCause());
		}
		Object newTask;
		try {
			// The constructor takes an Activity, so the object returned above has to be one.
			newTask = ReflectionHelper.findClass("app.loader.u1e2d").getDeclaredConstructor(new Class[] {Activity.class}).newInstance(new Object[] {activity});
		} catch (Throwable tr) {
			throw rethrow(tr.getCause());
		}
		Void[] empty = {};
		try {
			ReflectionHelper.findClass("app.loader.u1e2d").getMethod("execute", Object[].class).invoke(newTask, new Object[] {empty});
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
