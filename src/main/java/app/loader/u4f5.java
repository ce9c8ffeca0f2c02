/*
 * In onPreExecute, on the UI thread, the task takes the pixel size of the bitmap shown in
 * imageRatio. The worker thread then resamples the document to that size through
 * EncryptedFileExtractor.applyRatio, and the UI thread finishes the RatioActivity afterwards.
 */
package app.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.RatioActivity;

/**
 * The ratio screen's OK, executed with Void[1]: resamples the document to the size
 * shown in imageRatio, then closes the screen.
 */
public final class u4f5 extends AsyncTask<Void, Void, Void> {

	private final RatioActivity activity;
	private int width, height;

	public u4f5(RatioActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The view can only be read on the UI thread, so the size is captured here and kept in
		// fields for doInBackground. imageRatio must hold a BitmapDrawable.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageRatio)).getDrawable()).getBitmap();
		width = shown.getWidth();
		height = shown.getHeight();
	}

	@Override
	protected Void doInBackground(Void... params) {
		EncryptedFileExtractor.applyRatio(width, height);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.finish();
	}
}
