// Stand-in for the ad SDK service ServiceLocator builds and ContextInitializer fills in (plain bodies).
package app.loader;

import android.content.Context;

final class MainHandler {
    /**
     * Final, so every thread that synchronizes on it shares the same monitor.
     */
    final Object lock = new Object();
    Object result;

    /**
     * Returns null for every context.
     */
    static Object compute(Context context) {
        return null;
    }
}
