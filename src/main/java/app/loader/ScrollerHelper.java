// Stand-in for the support library's OverScroller wrappers that ScrollerCompat calls.
package app.loader;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * Every method takes the scroller as a plain Object and casts it to OverScroller, so callers must
 * pass only what createScroller returned; any other object makes the cast throw
 * ClassCastException.
 */
final class ScrollerHelper {
    static Object createScroller(Context context, Interpolator interpolator) {
        return new OverScroller(context, interpolator);
    }

    static boolean isFinished(Object scroller) {
        return ((OverScroller) scroller).isFinished();
    }

    static int getCurrX(Object scroller) {
        return ((OverScroller) scroller).getCurrX();
    }

    static int getCurrY(Object scroller) {
        return ((OverScroller) scroller).getCurrY();
    }

    /**
     * Moves the current position to where the animation should be now and returns true while it is
     * still running, so getCurrX and getCurrY are read after it.
     */
    static boolean computeScrollOffset(Object scroller) {
        return ((OverScroller) scroller).computeScrollOffset();
    }

    static void startScroll(Object scroller, int startX, int startY, int dx, int dy, int duration) {
        ((OverScroller) scroller).startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * The min and max arguments bound where the fling may stop, and getFinalX and getFinalY report
     * that stopping point.
     */
    static void fling(Object scroller, int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY) {
        ((OverScroller) scroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    static void abortAnimation(Object scroller) {
        ((OverScroller) scroller).abortAnimation();
    }

    static int getFinalX(Object scroller) {
        return ((OverScroller) scroller).getFinalX();
    }

    static int getFinalY(Object scroller) {
        return ((OverScroller) scroller).getFinalY();
    }
}
