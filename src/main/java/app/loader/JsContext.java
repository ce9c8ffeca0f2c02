// Stand-in for the ad web view type PlatformCompat works on (a WebView that listens for layouts).
package app.loader;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * Left abstract because onGlobalLayout from OnGlobalLayoutListener has no body here, so subclasses
 * must supply it.
 */
abstract class JsContext extends WebView implements ViewTreeObserver.OnGlobalLayoutListener {
    JsContext(Context context) {
        super(context);
    }
}
