// Stand-in for the support library's ViewPropertyAnimatorCompat whose listener the item-animator listeners clear.
package app.loader;

final class AnimatorListenerHelper {
    void setListener(ViewAnimationListener listener) {
    }

    void setAnimator(Object animator) {
    }
}
