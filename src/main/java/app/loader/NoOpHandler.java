/*
 * Gives a MessageHandler whose handle reads neither the callback nor the map and returns at once.
 */
package app.loader;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

/**
 * Ignores every message, so nothing happens when a handler is invoked.
 */
final class NoOpHandler implements GarvitorWebView.MessageHandler {
   @Override
   public final void handle(JsCallback callback, HashMap map) {
   }
}
