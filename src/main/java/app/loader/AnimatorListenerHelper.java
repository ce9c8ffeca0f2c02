// Stand-in for the support library's ViewPropertyAnimatorCompat whose listener the item-animator listeners clear.
package app.loader;

import android.support.v4.view.ViewPropertyAnimatorListener;

final class AnimatorListenerHelper {
    void setListener(ViewPropertyAnimatorListener listener) {
    }

    void setAnimator(Object animator) {
    }
}
