/*
 * The background step does nothing, so the task only defers the start of EdgesChooserActivity, for
 * result with request code 2, to the UI thread once the task completes.
 */
package app.loader;

import android.content.Intent;
import android.os.AsyncTask;

import com.garvitor.visscan.activity.EdgesChooserActivity;
import com.garvitor.visscan.activity.MainActivity;

/**
 * The crop, executed with Void[1]: opens EdgesChooserActivity on the photo with
 * request code 2, whose result MainActivity.onActivityResult handles. Built with false from the
 * menu (action_save) and with true when runHomography starts it on its own; both open the same
 * screen.
 */
public final class u50d extends AsyncTask<Void, Void, Void> {

	private final MainActivity activity;

	public u50d(MainActivity activity, boolean automatic) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.startActivityForResult(new Intent(activity, EdgesChooserActivity.class), 2);
	}
}
