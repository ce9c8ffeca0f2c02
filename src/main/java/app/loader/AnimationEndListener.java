/*
 * Listens only for the end of an animation, and then closes the dialog through the holder of the
 * given SlideOutRunnable. The start and repeat events do nothing.
 */
package app.loader;

import android.view.animation.Animation;

/** Closes the help dialog when its slide-out animation ends. */
final class AnimationEndListener implements Animation.AnimationListener {
	private final SlideOutRunnable action;

	AnimationEndListener(SlideOutRunnable action) {
		this.action = action;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		action.holder.closeDialog();
	}
}
