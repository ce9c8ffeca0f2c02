package app.loader;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Background task EdgesChooserActivity starts on a fresh creation, executed with
 * Void[0]. What it did is not in the app's code; nothing reads a result from it.
 */
public final class u1502 extends AsyncTask<Void, Void, Void> {

	private final Activity activity;

	public u1502(Activity activity) {
		this.activity = activity;
	}

	/** The task's activity (ReflectiveTaskStarter starts its follow-on task with it). */
	public static Activity \u02ca(u1502 task) {
		return task.activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
