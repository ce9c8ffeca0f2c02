/*
 * Static helpers over View.animate(), which returns the view's own ViewPropertyAnimator, so
 * duration, alpha and translation set by separate calls build up on one animator for that view.
 * setAnimationListener wraps the support listener in an AnimatorListenerWrapper together with the
 * view, and passing null clears the listener.
 */
package app.loader;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class ViewAnimations {
  public static void setDuration(final View target, final long duration) {
    target.animate().setDuration(duration);
  }

  public static void setAlpha(final View target, final float value) {
    target.animate().alpha(value);
  }

  public static void setTranslationX(final View target, final float translationX) {
    target.animate().translationX(translationX);
  }

  public static void setTranslationY(final View target, final float translationY) {
    target.animate().translationY(translationY);
  }

  public static void cancelAnimation(final View target) {
    target.animate().cancel();
  }

  public static void startAnimation(final View target) {
    target.animate().start();
  }

  public static void setAnimationListener(final View targetView,
                                          final ViewPropertyAnimatorListener animationListener) {
    if (animationListener != null) {
      targetView.animate().setListener(new AnimatorListenerWrapper(animationListener, targetView));
    } else {
      targetView.animate().setListener(null);
    }
  }
}
