/*
 * Triggers short vibrations at three strengths through shared static state: building an instance
 * looks up the vibrator service once, and the static vibrate call does nothing unless that lookup
 * succeeded and enabled is set.
 */
package app.loader;

import android.content.Context;
import android.os.Vibrator;

import com.garvitor.visscan.activity.StartActivity;

public final class HapticFeedback {
	public static enum HapticLevel {
		light, normal, hard
	}

	public static boolean enabled = true;

	private static Vibrator vibrator;
	private static boolean available = false;

	public HapticFeedback(StartActivity activity) {
		// If enabled is false at construction, available stays false, so turning enabled on later
		// still gives no vibration.
		if (enabled) {
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				available = true;
			}
		}
	}

	public static void vibrate(HapticLevel level) {
		if (available && enabled) {
			switch (level) {
			case light:
				vibrator.vibrate(25);
				break;

			case normal:
				vibrator.vibrate(40);
				break;

			case hard:
				vibrator.vibrate(65);
				break;
			}
		}
	}
}
