// Stand-in for the support library's level-8 touch-slop wrapper that ViewConfigCompat calls.
package app.loader;

import android.view.ViewConfiguration;

final class ViewConfigApi8Helper {
    static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
