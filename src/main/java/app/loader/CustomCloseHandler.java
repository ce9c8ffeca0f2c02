/*
 * Sets the callback's custom-close flag from the message: only the exact string "1" under
 * custom_close gives true, and any other value or a missing key gives false.
 */
package app.loader;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

final class CustomCloseHandler implements GarvitorWebView.MessageHandler {
    CustomCloseHandler() {
    }

    @Override // com.garvitor.visscan.view.GarvitorWebView.MessageHandler
    public final void handle(JsCallback jsCallback, HashMap hashMap) {
        jsCallback.setCustomClose("1".equals(hashMap.get("custom_close")));
    }
}
