/*
 * Produces the ratio preview. The background step renders the document into a width*height ARGB
 * pixel array via EncryptedFileExtractor.renderPixels and wraps the array in a Bitmap. The UI step
 * sets that bitmap on imageRatio and clears activity.busy. u4f5 later reads this bitmap's size, so
 * the last preview shown decides the ratio that gets applied.
 */
package app.loader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.RatioActivity;

/**
 * Renders the ratio preview off the UI thread: params {width, height}, the document
 * resampled to that size is shown in imageRatio, then the activity takes pinch input again.
 */
public final class u688 extends AsyncTask<Object, Void, Bitmap> {

	private final RatioActivity activity;

	public u688(RatioActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(Object... size) {
		int width = (Integer) size[0];
		int height = (Integer) size[1];
		// The array holds one int per pixel, so 1000x1000 takes about 4 MB before the bitmap copy.
		int[] pixels = new int[width * height];
		EncryptedFileExtractor.renderPixels(pixels, width, height, u1f0.getBuffer());
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		((ImageView) activity.findViewById(R.id.imageRatio)).setImageBitmap(bitmap);
		// busy is cleared only after the bitmap is shown, so pinch input resumes on a preview that
		// matches its size.
		activity.busy = false;
	}
}
