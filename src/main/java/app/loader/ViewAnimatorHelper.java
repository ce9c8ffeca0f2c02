package app.loader;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ViewAnimatorHelper {
	public static void setAnimationListener(View view, final AnimationListener listener) {
		ViewPropertyAnimator animator = view.animate();
		Animator.AnimatorListener animatorListener;
		if (listener != null) {
			animatorListener = new AnimatorListenerAdapter2(listener, view);
		} else {
			animatorListener = null;
		}

		animator.setListener(animatorListener);
	}
}
