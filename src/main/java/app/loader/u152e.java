/*
 * AsyncTask whose background step creates the folder at u1f0.scanDirectory along with any missing
 * parents; the activity argument is not kept.
 */
package app.loader;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;

/**
 * Start-up task, run on each resume of the start screen: makes sure the scan folder exists.
 */
public class u152e extends AsyncTask<Void, Void, Void> {
    public u152e(Activity activity) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        // mkdirs returns false when the folder already exists; the result is not checked, so a run
        // on an existing folder changes nothing.
        new File(u1f0.scanDirectory).mkdirs();
        return null;
    }
}
