// Stand-in for the support library's adapter from ViewPropertyAnimatorListener to Animator.AnimatorListener.
package app.loader;

import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

final class AnimatorListenerWrapper extends AnimatorListenerAdapter {
    /**
     * Neither the listener nor the view is kept, so every animator event gets
     * AnimatorListenerAdapter's empty default handling.
     */
    AnimatorListenerWrapper(ViewPropertyAnimatorListener listener, View view) {
    }
}
