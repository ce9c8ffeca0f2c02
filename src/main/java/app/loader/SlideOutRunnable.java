/*
 * Animates the fragment's contentView shrinking to nothing while moving to the point
 * holder.centerX, holder.centerY over 400 ms, and passes itself to an AnimationEndListener set on
 * the animation.
 */
package app.loader;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

final class SlideOutRunnable implements Runnable {
	final HelpDialogFragment holder;

	SlideOutRunnable(HelpDialogFragment holderForFragment) {
		holder = holderForFragment;
	}

	@Override
	public final void run() {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, holder.centerX,
				Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, holder.centerY);
		// No pivot is given, so scaling from full size to zero happens around the view's top-left
		// corner.
		ScaleAnimation localScaleAnimation = new ScaleAnimation(1, 0, 1, 0);
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.addAnimation(localScaleAnimation);
		localAnimationSet.addAnimation(translateAnimation);
		localAnimationSet.setDuration(400);
		localAnimationSet.setAnimationListener(new AnimationEndListener(this));
		holder.contentView.setAnimation(localAnimationSet);
		holder.contentView.startAnimation(localAnimationSet);
	}

}
