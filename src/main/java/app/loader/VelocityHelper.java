// Stand-in for the support library's level-14 scroller velocity wrapper that ScrollerCompat calls.
package app.loader;

import android.widget.OverScroller;

final class VelocityHelper {
    /**
     * The argument must be an OverScroller; the result is the speed along the path, not split into
     * X and Y.
     */
    static float getCurrVelocity(Object scroller) {
        return ((OverScroller) scroller).getCurrVelocity();
    }
}
