/*
 * Reacts only to the end of an animation: it makes the preview's root view invisible and then
 * calls dismiss on the preview. Start and repeat events do nothing.
 */
package app.loader;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the export preview once its exit animation has played: the second dismiss() closes it.
 */
final class ExitAnimationListener implements Animation.AnimationListener {

	private ExitAnimationRunner runner;
	private PreviewDialog preview;

	ExitAnimationListener(ExitAnimationRunner runner, PreviewDialog preview) {
		this.runner = runner;
		this.preview = preview;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		preview.rootView.setVisibility(View.INVISIBLE);
		preview.dismiss();
	}
}
