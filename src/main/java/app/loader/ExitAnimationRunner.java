/*
 * Builds and starts the dialog's exit animation on its root view. The view shrinks from full size
 * to 75% around its centre while fading from opaque to transparent, over
 * PreviewDialog.animDuration milliseconds.
 */
package app.loader;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

final class ExitAnimationRunner implements Runnable {
	
	private PreviewDialog preview;
	
	ExitAnimationRunner(PreviewDialog preview) {
		this.preview = preview;
	}
	
	@Override
	public void run() {
		ScaleAnimation scaleAnim = new ScaleAnimation(1.00f, 0.75f, 1.00f,
				0.75f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		AnimationSet animAll = new AnimationSet(true);
		animAll.addAnimation(scaleAnim);
		animAll.addAnimation(alphaAnim);
		animAll.setDuration(PreviewDialog.animDuration);
		// The listener gets both this runner and the dialog, so it can react once the animation
		// ends.
		animAll.setAnimationListener(new ExitAnimationListener(this, preview));
		preview.rootView.startAnimation(animAll);
	}
}
