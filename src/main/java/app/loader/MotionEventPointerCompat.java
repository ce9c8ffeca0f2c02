/*
 * Direct pass-throughs to MotionEvent's multi-pointer methods; MotionEventCompat reaches them only
 * through the impls it selects at SDK level Eclair or later.
 */
package app.loader;

import android.view.MotionEvent;

class MotionEventPointerCompat {

    public static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        // Returns -1 when the event has no pointer with that id.
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

}
