/*
 * Sets the listener on a view's property animator, wrapping a support-library listener in an
 * AnimatorListenerWrapper together with the view.
 */
package app.loader;

import android.animation.Animator;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ViewAnimatorHelper {
	public static void setAnimationListener(View view, final ViewPropertyAnimatorListener listener) {
		ViewPropertyAnimator animator = view.animate();
		Animator.AnimatorListener animatorListener;
		// A null listener passes null to setListener, which removes any listener the animator
		// already had.
		if (listener != null) {
			animatorListener = new AnimatorListenerWrapper(listener, view);
		} else {
			animatorListener = null;
		}

		animator.setListener(animatorListener);
	}
}
