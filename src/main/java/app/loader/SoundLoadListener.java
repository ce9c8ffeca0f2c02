/*
 * Marks SoundManager's samples as loaded on any load completion, ignoring sample id and status.
 */
package app.loader;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    private SoundManager owner;

    SoundLoadListener(SoundManager soundManager) {
        this.owner = soundManager;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundManager.loaded = true;
    }
}
