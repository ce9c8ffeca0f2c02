/*
 * Runs the zoom rendering through AsyncTask: doInBackground calls MainActivity.renderZoom on a
 * worker thread, and onPostExecute clears the activity's animating flag back on the main thread.
 */
package app.loader;

import android.os.AsyncTask;

import com.garvitor.visscan.activity.MainActivity;

import loader.ViewPoint;

/**
 * The main screen's zoom animation: renders the eased frames to the target scale around the
 * given pan (params: scale, x, y[, x, y]) and then lets the screen take touches again.
 */
public class ZoomTask extends AsyncTask<Float, Void, Boolean> {
    private final MainActivity activity;

    public ZoomTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Float... params) {
        // Reads only params 0 to 2, so any trailing x, y pair is ignored; fewer than three values
        // throw ArrayIndexOutOfBoundsException.
        return activity.renderZoom(params[0], new ViewPoint(params[1], params[2]));
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Cleared whatever renderZoom returned.
        activity.animating = false;
    }
}
