/*
 * Declares a kept generic holder whose nested listener gets start and end notifications.
 */
package app.loader;

import android.support.annotation.Keep;

@Keep
public final class CallbackHolder<O extends Object> {
	public interface Listener<T extends Object, O> {
		void onStart();

		void onEnd();
	}
}
