/*
 * Returns a motion event's input source flags through MotionEvent.getSource.
 */
package app.loader;

import android.view.MotionEvent;

class MotionEventSource {
	public static int getEventSource(MotionEvent event) {
		return event.getSource();
	}
}
