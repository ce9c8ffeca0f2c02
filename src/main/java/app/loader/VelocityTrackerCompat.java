/*
 * Reads a VelocityTracker's horizontal velocity through an implementation chosen once, when the
 * class loads, by platform level: Honeycomb and later ask for the given pointer's velocity, while
 * earlier levels ignore pointerId and return the tracker's default value.
 */
package app.loader;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityTrackerCompat {

    interface VelocityImpl {
        float getXVelocity(VelocityTracker vt, int pointerId);
    }

    static class BaseImpl implements VelocityImpl {
        public float getXVelocity(VelocityTracker vt, int pointerId) {
            return vt.getXVelocity();
        }
    }

    static class HoneycombImpl implements VelocityImpl {
        public float getXVelocity(VelocityTracker vt, int pointerId) {
            return vt.getXVelocity(pointerId);
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new HoneycombImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static float getXVelocity(VelocityTracker vt, int pointerId) {
        return IMPL.getXVelocity(vt, pointerId);
    }

    static VelocityImpl IMPL;
}
