// Stand-in for one of the ad web view's message handlers that Providers lists (it ignores the message).
package app.loader;

import com.garvitor.visscan.view.GarvitorWebView;

/**
 * Declares no members, so it adds nothing beyond GarvitorWebView.MessageHandler.
 */
final class ViewHandler implements GarvitorWebView.MessageHandler {
}
