// Stand-in for the support library's AccessibilityDelegate forwarder that AccessibilityDelegateBridge builds.
package app.loader;

import android.view.View;

final class AccessibilityDelegateProxy extends View.AccessibilityDelegate {
    /**
     * The callbacks are not stored, so this delegate behaves exactly like a default
     * View.AccessibilityDelegate.
     */
    AccessibilityDelegateProxy(AccessibilityDelegateBridge.AccessibilityDelegateCallbacks callbacks) {
    }
}
