// Stand-in for the support library's adapter from ViewAnimationListener to Animator.AnimatorListener.
package app.loader;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class AnimatorListenerWrapper extends AnimatorListenerAdapter {
    AnimatorListenerWrapper(ViewAnimationListener listener, View view) {
    }
}
