/*
 * Static pass-throughs that forward each call unchanged to the matching View method, so code in
 * this package can reach these View features through one class; it keeps no state and adds no
 * checks, so a null view fails on the call itself.
 */
package app.loader;

import android.view.View;

class ViewHelper {
    public static boolean hasTransientState(View v) {
        return v.hasTransientState();
    }

    public static void postInvalidateOnAnimation(View v) {
        v.postInvalidateOnAnimation();
    }

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }

    /**
     * The delay in milliseconds is handed on as given, with no range check here.
     */
    public static void postOnAnimationDelayed(View v, Runnable r, long delayMillis) {
        v.postOnAnimationDelayed(r,delayMillis);
    }

    public static int getImportantForAccessibility(View v) {
        return v.getImportantForAccessibility();
    }

    public static void setImportantForAccessibility(View v, int mode) {
        v.setImportantForAccessibility(mode);
    }

    public static int getMinimumWidth(View v) {
        return v.getMinimumWidth();
    }

    public static int getMinimumHeight(View v) {
        return v.getMinimumHeight();
    }

    public static boolean hasOverlappingRendering(View v) {
        return v.hasOverlappingRendering();
    }
}
