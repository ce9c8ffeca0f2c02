/*
 * Handles a link message: when the u entry is present, it submits a UrlPinger task built from the
 * callback's context and version to the background executor; otherwise only the warning check
 * runs.
 */
package app.loader;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

final class UrlLinkHandler implements GarvitorWebView.MessageHandler {
    UrlLinkHandler() {
    }

    @Override // com.garvitor.visscan.view.GarvitorWebView.MessageHandler
    public final void handle(JsCallback jsCallback, HashMap hashMap) {
        String url = (String) hashMap.get("u");
        if (url == null) {
            ErrorLogger.w();
        } else {
            BackgroundExecutor.submit(new UrlPinger(jsCallback.getContext(), jsCallback.getVersionInfo().version, url).task);
        }
    }
}
