/*
 * Keeps a reference to one Activity, fed by application lifecycle callbacks: started, resumed and
 * paused pass the activity to trackActivity, which may record it, and destroyed clears it. Every
 * read and write of currentActivity happens under lock.
 */
package app.loader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Keep;

@Keep
public final class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {

	private final Object lock = new Object();

	private Activity currentActivity;

	private void trackActivity(Activity activity) {
		synchronized (lock) {
			if (!activity.getClass().getName().startsWith("")) {
				currentActivity = activity;
			}
		}
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		synchronized (lock) {
			// Clears only if the destroyed activity is the recorded one, so destroying some other
			// activity leaves the reference in place.
			if (currentActivity != null) {
				if (currentActivity.equals(activity)) {
					currentActivity = null;
				}
			}
		}
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		trackActivity(activity);
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		trackActivity(activity);
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public final void onActivityStarted(Activity activity) {
		trackActivity(activity);
	}

	@Override
	public final void onActivityStopped(Activity activity) {

	}

}
