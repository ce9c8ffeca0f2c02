// Stand-in for the ad SDK's main-thread handler holder that VideoOverlay posts to.
package app.loader;

import android.os.Handler;
import android.os.Looper;

final class MainThread {
    /**
     * Created when the class initializes. Work posted to it runs on the main thread, whichever
     * thread posts it.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
}
