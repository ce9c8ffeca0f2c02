// Stand-in for the ad SDK's video-player callbacks that VideoOverlay implements.
package app.loader;

import android.media.MediaPlayer;

/**
 * Implementers must supply all five callbacks. onPrepared receives the MediaPlayer that is ready.
 */
interface PlayerListener {
    void onStopped();

    void onPrepared(MediaPlayer mediaPlayer);

    void onPlayerEvent(String first, String second);

    void onFinished();

    void onClose();
}
