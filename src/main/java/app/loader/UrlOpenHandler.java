/*
 * Handles an open-URL message like the link handler, but first passes the u entry through
 * Uri.parse and toString before submitting the UrlPinger task; a missing entry only runs the
 * warning check.
 */
package app.loader;

import android.net.Uri;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

final class UrlOpenHandler implements GarvitorWebView.MessageHandler {
    UrlOpenHandler() {
    }

    @Override // com.garvitor.visscan.view.GarvitorWebView.MessageHandler
    public final void handle(JsCallback jsCallback, HashMap hashMap) {
        String url = (String) hashMap.get("u");
        if (url == null) {
            ErrorLogger.w();
            return;
        }
        String uri = Uri.parse(url).toString();
        BackgroundExecutor.submit(new UrlPinger(jsCallback.getContext(), jsCallback.getVersionInfo().version, uri).task);
    }
}
