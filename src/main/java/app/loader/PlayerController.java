// Stand-in for the ad SDK's video player view that VideoOverlay hosts (the members it uses only; plays nothing).
package app.loader;

import android.content.Context;
import android.view.View;

final class PlayerController extends View {
    PlayerListener listener;
    /**
     * These default to false, false and 0 until set.
     */
    boolean paused, prepared;
    float volume;

    PlayerController(Context context) {
        super(context);
    }

    /**
     * Empty, so the volume field is left as it was.
     */
    void applyVolume(float volume) {
    }

    /**
     * Empty, so no video is loaded.
     */
    void setVideoPath(String path) {
    }
}
