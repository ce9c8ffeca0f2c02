/*
 * Handles a web-page close message by finishing an overlay activity. The regular overlay is tried
 * first, then the expanded one; when neither exists, only the warning-level check runs.
 */
package app.loader;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

final class CloseWebHandler implements GarvitorWebView.MessageHandler {
    CloseWebHandler() {
    }

    @Override // com.garvitor.visscan.view.GarvitorWebView.MessageHandler
    public final void handle(JsCallback jsCallback, HashMap hashMap) {
        OverlayActivity overlayActivity = jsCallback.getOverlay();
        if (overlayActivity != null) {
            // closeType 2 is recorded before finish(), and the early return leaves the expanded
            // overlay untouched whenever a regular overlay exists.
            overlayActivity.closeType = 2;
            overlayActivity.activity.finish();
            return;
        }
        OverlayActivity expandedOverlay = jsCallback.getExpandedOverlay();
        if (expandedOverlay != null) {
            expandedOverlay.closeType = 2;
            expandedOverlay.activity.finish();
            return;
        }
        ErrorLogger.w();
    }
}
