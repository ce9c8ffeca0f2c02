/*
 * Gives one static API for reading a MotionEvent's action and pointers across Android versions. A
 * static initializer picks, once per class load, the richest MotionEventImpl the running SDK level
 * supports, and every public pointer and axis method forwards to it. The base impl models a single
 * pointer with id 0 at index 0 and no axes, the Eclair impl and its subclasses forward to
 * MotionEventPointerCompat, and the Honeycomb one adds axis values.
 */
package app.loader;

import android.os.Build;
import android.view.MotionEvent;

@SuppressWarnings("javadoc")
public class MotionEventCompat {

    /**
     * Operations the static methods below forward to; which implementation backs them depends on
     * SDK level.
     */
    interface MotionEventImpl {
        int findPointerIndex(MotionEvent event, int pointerId);
        int getPointerCount(MotionEvent event);
        int getPointerId(MotionEvent event, int pointerIndex);
        float getX(MotionEvent event, int pointerIndex);
        float getY(MotionEvent event, int pointerIndex);
        float getAxisValue(MotionEvent event, int pointerIndex);
    }

    static class BaseMotionEventImpl implements MotionEventImpl {
        @Override
        public float getAxisValue(MotionEvent event, int pointerIndex) {
            // No axis data is available at this level, so any axis reads as 0.
            return 0;
        }

        @Override
        public int findPointerIndex(MotionEvent event, int pointerId) {
            // Only pointer id 0 exists here, at index 0; any other id gives -1, the platform's
            // result for an unknown pointer.
            return pointerId == 0 ? 0 : -1;
        }

        @Override
        public int getPointerCount(MotionEvent event) {
            return 1;
        }

        @Override
        public int getPointerId(MotionEvent event, int pointerIndex) {
            // Index 0 is the only valid pointer index; anything else throws rather than returning
            // data for a pointer that does not exist.
            if (pointerIndex != 0) {
                throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            }
            return 0;
        }

        @Override
        public float getX(MotionEvent event, int pointerIndex) {
            if (pointerIndex != 0) {
                throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            }
            // With one pointer, the event's single-pointer getX is that pointer's coordinate.
            return event.getX();
        }

        @Override
        public float getY(MotionEvent event, int pointerIndex) {
            if (pointerIndex != 0) {
                throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            }
            return event.getY();
        }
    }

    static class EclairMotionEventImpl extends BaseMotionEventImpl {
        @Override
        public int getPointerCount(MotionEvent event) {
            return MotionEventPointerCompat.getPointerCount(event);
        }

        @Override
        public int findPointerIndex(MotionEvent event, int pointerId) {
            return MotionEventPointerCompat.findPointerIndex(event, pointerId);
        }

        @Override
        public int getPointerId(MotionEvent event, int pointerIndex) {
            return MotionEventPointerCompat.getPointerId(event, pointerIndex);
        }

        @Override
        public float getX(MotionEvent event, int pointerIndex) {
            return MotionEventPointerCompat.getX(event, pointerIndex);
        }

        @Override
        public float getY(MotionEvent event, int pointerIndex) {
            return MotionEventPointerCompat.getY(event, pointerIndex);
        }
    }

    static class GingerbreadMotionEventImpl extends EclairMotionEventImpl {
        @Override
        public int getPointerCount(MotionEvent event) {
            return MotionEventPointerCompat.getPointerCount(event);
        }
    }

    static class HoneycombMotionEventImpl extends GingerbreadMotionEventImpl {
        @Override
        public float getAxisValue(MotionEvent event, int axis) {
            // Axis values come from MotionEventAxis only from Honeycomb MR1 up, since only this
            // impl overrides the zero default.
            return MotionEventAxis.getEventAxisValue(event, axis);
        }
    }

    static MotionEventImpl impl;

    static {
        // Checks run from the highest SDK level down; since each test is >=, testing a lower level
        // first would select a weaker impl on newer devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            impl = new HoneycombMotionEventImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            impl = new GingerbreadMotionEventImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            impl = new EclairMotionEventImpl();
        } else {
            impl = new BaseMotionEventImpl();
        }
    }

    public static int getActionMasked(MotionEvent event) {
        // Keeps the low byte, the action code without the pointer index; for an action of 0x0105
        // this gives 5, ACTION_POINTER_DOWN.
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    /**
     * Takes the pointer index bits and shifts them down; for 0x0105, masking with 0xff00 gives
     * 0x0100 and shifting right by 8 gives index 1.
     */
    public static int getActionIndex(MotionEvent event) {
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
 
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return impl.findPointerIndex(event, pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return impl.getPointerId(event, pointerIndex);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return impl.getX(event, pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return impl.getY(event, pointerIndex);
    }

    public static int getPointerCount(MotionEvent event) {
        return impl.getPointerCount(event);
    }

    public static float getAxisValue(MotionEvent event, int axis) {
        return impl.getAxisValue(event, axis);
    }

}
