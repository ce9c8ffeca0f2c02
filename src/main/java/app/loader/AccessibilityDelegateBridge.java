/*
 * Wraps a set of accessibility callbacks in a new AccessibilityDelegateProxy and returns it typed
 * as a plain Object, so the caller never has to name the delegate type.
 */
package app.loader;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateBridge {
	public static Object createDelegate(final AccessibilityDelegateCallbacks callbacks) {
		return new AccessibilityDelegateProxy(callbacks);
	}

	/**
	 * Receives the accessibility hooks for a host view; node info arrives as Object, so an
	 * implementation must cast it to the type it expects.
	 */
	public interface AccessibilityDelegateCallbacks {
		public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

		public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

		public void onAccessibilityNodeInfo(View host, Object accessibilityNodeInfo);

		public boolean onInterceptAccessibilityEvent(View host, AccessibilityEvent event);

		public void sendAccessibilityEvent(View host, AccessibilityEvent event);

		public void onSendAccessibilityEventType(View child, int eventType);

		public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);
	}
}
