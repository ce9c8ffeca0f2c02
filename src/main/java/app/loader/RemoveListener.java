package app.loader;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Listens for the end of the animation of a view that is being removed
 * and notifies the animator's listener when done.
 */
final class RemoveListener extends ItemAnimator.ItemAnimatorListener {
    final ItemAnimator mAnimator;
    final RecyclerView.ViewHolder mViewHolder;
    final ViewPropertyAnimatorCompat mAnimation;

    RemoveListener(ItemAnimator animator, RecyclerView.ViewHolder viewHolder,
            ViewPropertyAnimatorCompat animation) {
        mAnimator = animator;
        mViewHolder = viewHolder;
        mAnimation = animation;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // Detach first, so this listener is not called again by a later run of the same
        // animation.
        mAnimation.setListener(null);
        // Restore full opacity before the holder can be shown again.
        ViewCompat.setAlpha(view, 1);

        if (mAnimator.ˊ != null) {
            mAnimator.ˊ.ˊ(mViewHolder);
        }

        // Remove the holder from the pending set before the completion check. Otherwise
        // dispatchFinishedWhenDone would still count it as animating.
        mAnimator.mInRemoveAnimations.remove(mViewHolder);
        mAnimator.dispatchFinishedWhenDone();
    }
}
