/*
 * Reports from the process's own importance whether any of the app's screens is at least visible.
 */
package app.loader;

import android.app.ActivityManager;

/**
 * Tells whether one of the app's screens is in the foreground (false once the user has left the
 * app, e.g. with Home).
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static boolean isActive() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Lower importance numbers mean more important; foreground and visible processes pass,
        // while larger, background values fail.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
