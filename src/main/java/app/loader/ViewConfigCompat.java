/*
 * Returns the touch slop used for paging, choosing one implementation per process by SDK level in
 * the static block and forwarding each call to it.
 */
package app.loader;

import android.os.Build;
import android.view.ViewConfiguration;

public class ViewConfigCompat {
    static TouchSlopProvider IMPL;

    /**
     * Returns getScaledPagingTouchSlop instead of getScaledTouchSlop.
     */
    static class ViewConfigCompatApi8 extends ViewConfigCompatBase {
        ViewConfigCompatApi8() {
        }

        @Override // app.loader.ViewConfigCompat.ViewConfigCompatBase, app.loader.ViewConfigCompat.TouchSlopProvider
        public int getScaledPagingTouchSlop(ViewConfiguration config) {
            return config.getScaledPagingTouchSlop();
        }
    }

    static class ViewConfigCompatApi11 extends ViewConfigCompatApi8 {
        ViewConfigCompatApi11() {
        }
    }

    static class ViewConfigCompatApi14 extends ViewConfigCompatApi11 {
        ViewConfigCompatApi14() {
        }
    }

    /**
     * Fallback below FROYO (8), where ViewConfiguration has no getScaledPagingTouchSlop, so the
     * general scaled touch slop is returned instead.
     */
    static class ViewConfigCompatBase implements TouchSlopProvider {
        ViewConfigCompatBase() {
        }

        @Override // app.loader.ViewConfigCompat.TouchSlopProvider
        public int getScaledPagingTouchSlop(ViewConfiguration config) {
            return config.getScaledTouchSlop();
        }
    }

    interface TouchSlopProvider {
        int getScaledPagingTouchSlop(ViewConfiguration viewConfiguration);
    }

    static {
        // Api14 and Api11 add nothing over Api8, so any device at FROYO or above gets the paging
        // slop; for example, SDK 10 selects Api8 and SDK 15 selects Api14, and both return
        // getScaledPagingTouchSlop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new ViewConfigCompatApi14();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IMPL = new ViewConfigCompatApi11();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            IMPL = new ViewConfigCompatApi8();
        } else {
            IMPL = new ViewConfigCompatBase();
        }
    }

    /**
     * The configuration is passed through unchanged, and the result is in pixels scaled for the
     * device density.
     */
    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return IMPL.getScaledPagingTouchSlop(config);
    }
}
