/*
 * Handles a web-page log message by building a text from the message's string entry and then
 * running the info-level check.
 */
package app.loader;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

final class LogMessageHandler implements GarvitorWebView.MessageHandler {
    LogMessageHandler() {
    }

    @Override // com.garvitor.visscan.view.GarvitorWebView.MessageHandler
    public final void handle(JsCallback jsCallback, HashMap hashMap) {
        new StringBuilder("Received log message: ").append((String) hashMap.get("string"));
        ErrorLogger.info();
    }
}
