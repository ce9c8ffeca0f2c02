/*
 * Reads one axis value from a motion event through MotionEvent.getAxisValue.
 */
package app.loader;

import android.view.MotionEvent;

class MotionEventAxis {
	static float getEventAxisValue(MotionEvent event, int axis) {
		return event.getAxisValue(axis);
	}
}
