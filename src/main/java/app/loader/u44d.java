/*
 * Copies the content behind a gallery pick into a fixed file in u1f0.tempDir on a worker thread.
 * Then, on the UI thread, it passes that file to u1f0.ImageScanning. If the copy fails, it ends
 * the activity with RESULT_CANCELED instead.
 */
package app.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Imports the image picked in the gallery (FileSelectActivity, request code 7): copies the picked
 * content into the temp folder, then hands the copy on like a scan tapped in the list
 * (u1f0.ImageScanning). Built with the activity and executed with the pick result Intent.
 */
public class u44d extends AsyncTask<Object, Void, File> {
    private final Activity activity;

    public u44d(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(Object... params) {
        // The file name is fixed, so each import overwrites the file of the previous one.
        File file = new File(u1f0.tempDir, "gallery_import.jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(((Intent) params[0]).getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop stops at end of stream, when read returns -1, and also on a return of 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            // Any exception while opening or copying gives null, including a ClassCastException
            // from a param that is not an Intent. onPostExecute turns null into a cancelled
            // result.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            // The activity's own Intent is passed back as the result data.
            activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
            activity.finish();
            return;
        }
        new u1f0.ImageScanning(activity).execute(file);
    }
}
