/*
 * Loads five raw sound resources into a shared SoundPool and plays them at the current system
 * volume, all through static state. The constructor loads only when enabled was set beforehand and
 * nothing is loaded yet; SoundLoadListener then sets loaded, which playEffect requires, and
 * release unloads everything so a later constructor call can load again.
 */
package app.loader;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.StartActivity;

public final class SoundManager {
    private static int soundButtonBeep;
    private static int soundShutter;
    private static int soundLightOn;
    private static int soundSwitch;
    private static int soundJewharp;
    private static SoundPool soundPool;
    static boolean loaded = false;
    public static boolean enabled = false;

    public SoundManager(StartActivity activity) {
        // Both checks guard the whole load, so with enabled left at its default false the
        // constructor changes nothing.
        if (!loaded) {
            if (enabled) {
                try {
                    activity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
                    // Up to 5 streams can play at once on the music stream with quality 0, while
                    // the volume keys are pointed at the system stream.
                    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                    soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
                    Context context = activity.getApplicationContext();
                    soundButtonBeep = soundPool.load(context, R.raw.beep, 1);
                    soundShutter = soundPool.load(context, R.raw.camshutter, 1);
                    soundLightOn = soundPool.load(context, R.raw.light, 1);
                    soundSwitch = soundPool.load(context, R.raw.toggle_on, 1);
                    soundJewharp = soundPool.load(context, R.raw.jewharp, 1);
                } catch (Exception ex) {
                    // A failed load clears loaded and releases the pool, which keeps playEffect
                    // silent.
                    loaded = false;
                    soundPool.release();
                    new StringBuilder("Failed to load sound :").append(ex.getMessage());
                }
            }
        }
    }

    public static void release() {
        // Clearing loaded lets a later constructor call load the samples again. A pool still
        // loading is released too.
        if (soundPool != null) {
            // Nothing is unloaded while enabled is false, even when a pool exists.
            if (enabled) {
                loaded = false;
                soundPool.unload(soundButtonBeep);
                soundPool.unload(soundShutter);
                soundPool.unload(soundLightOn);
                soundPool.unload(soundSwitch);
                soundPool.unload(soundJewharp);
                soundPool.release();
                soundPool = null;
            }
        }
    }

    public static void playEffect(SoundEffect soundEffect, Context context) {
        // loaded becomes true as soon as any one sample finishes loading, not all five.
        if (loaded) {
            if (enabled) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Both channels use the system stream's share of its maximum: at volume 3 of 7,
                // each side gets about 0.43.
                float streamVolume = ((float) audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)) / ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
                switch (soundEffect) {
                    case buttonBeep:
                        // Priority 1, loop 0 (play once) and rate 1.0 (normal speed); every case
                        // passes the same arguments.
                        soundPool.play(soundButtonBeep, streamVolume, streamVolume, 1, 0, 1.0f);
                        break;
                    case Shutter:
                        soundPool.play(soundShutter, streamVolume, streamVolume, 1, 0, 1.0f);
                        break;
                    case lightOn:
                        soundPool.play(soundLightOn, streamVolume, streamVolume, 1, 0, 1.0f);
                        break;
                    case Switch:
                        soundPool.play(soundSwitch, streamVolume, streamVolume, 1, 0, 1.0f);
                        break;
                    case Jewharp:
                        soundPool.play(soundJewharp, streamVolume, streamVolume, 1, 0, 1.0f);
                        break;
                }
            }
        }
    }

    public enum SoundEffect {
        buttonBeep,
        Shutter,
        lightOn,
        Switch,
        Jewharp
    }
}
