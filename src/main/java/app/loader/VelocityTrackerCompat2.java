// Stand-in for the support library's level-11 velocity wrapper that VelocityTrackerCompat calls.
package app.loader;

import android.view.VelocityTracker;

final class VelocityTrackerCompat2 {
    static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }
}
