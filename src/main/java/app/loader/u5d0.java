/*
 * Recomputes the filtered document and repaints the main view, all inside doInBackground. It
 * applies the current filter index and the adjust values stored for that index in u1f0.states. It
 * then renders the visible region into the shared u1f0.viewBuffer at the activity's current scale
 * and pan, and hands the buffer to the view.
 */
package app.loader;

import android.os.AsyncTask;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;

/**
 * The filter task MainActivity starts by reflection when a filter is chosen: applies the current
 * filter (u1f0.\u05d5()) with its adjust panel settings to the document and redraws the main
 * screen's view at its scale and pan.
 */
public class u5d0 extends AsyncTask<Void, Void, Void> {
    private final MainActivity activity;

    public u5d0(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int index = u1f0.\u05d5();
        EncryptedFileExtractor.setFilter(index, u1f0.getBuffer());
        // The entry at the filter's index must be a u28b. Its three fields and its method feed
        // applyAdjustments in that order.
        u28b state = (u28b) u1f0.states[index];
        EncryptedFileExtractor.applyAdjustments(state.\u02ce, state.\u02cb, state.\u02ca, state.\u02ca());

        // The view width and height come from u1f0 and size both the pixel buffer and the render
        // call.
        int[] size = {u1f0.\u15ee(), u1f0.\u1d36()};
        // The buffer is allocated only on the first run, at width times height ints, and is reused
        // on every later run.
        if (u1f0.viewBuffer.\u02ce == null) {
            u1f0.viewBuffer.\u02ce = new int[size[0] * size[1]];
        }
        EncryptedFileExtractor.drawRegion(u1f0.viewBuffer.\u02ce, size, activity.currentScale,
                activity.panOffset.x, activity.panOffset.y, u1f0.getBuffer());
        ScaledBitmapView view = (ScaledBitmapView) activity.findViewById(R.id.image_view);
        view.drawScaled(u1f0.viewBuffer.\u02ce, size[0], size[1]);
        return null;
    }
}
