package app.loader;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ViewAnimatorHelper {
	public static void setAnimationListener(View view, final ViewAnimationListener listener) {
		ViewPropertyAnimator animator = view.animate();
		Animator.AnimatorListener animatorListener;
		if (listener != null) {
			animatorListener = new AnimatorListenerWrapper(listener, view);
		} else {
			animatorListener = null;
		}

		animator.setListener(animatorListener);
	}
}
