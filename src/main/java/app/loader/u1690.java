/*
 * Keeps the activity given to its constructor in a private field that none of its methods read;
 * doInBackground returns null, so the task yields no result.
 */
package app.loader;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Stand-in: the task GarvitorActivity starts by reflection on every resume. Nothing in the app
 * shows what it did, so it does no work; it exists so that the resume can start it.
 */
public class u1690 extends AsyncTask<Void, Void, Void> {
    private final Activity activity;

    public u1690(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
