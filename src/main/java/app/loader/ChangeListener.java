package app.loader;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Listen for completion of change animations and dispatch the appropriate
 * callback to the animator's listener.
 */
final class ChangeListener extends ItemAnimator.ItemAnimatorListener {
    final ItemAnimator mAnimator;
    final RecyclerView.ViewHolder mViewHolder;
    final ViewPropertyAnimatorCompat mAnimation;
    final int mDeltaX;
    final int mDeltaY;

    ChangeListener(ItemAnimator animator, RecyclerView.ViewHolder newHolder,
            int deltaX, int deltaY, ViewPropertyAnimatorCompat animation) {
        mAnimator = animator;
        mViewHolder = newHolder;
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        mAnimation = animation;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
        // Reset only the axes that moved. A zero delta means that translation was never changed.
        if (mDeltaX != 0) {
            ViewCompat.setTranslationX(view, 0);
        }
        if (mDeltaY != 0) {
            ViewCompat.setTranslationY(view, 0);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        // Clear the listener so later runs of the same animation do not reach this finished
        // one.
        mAnimation.setListener(null);
        if (mAnimator.ˊ != null) {
            mAnimator.ˊ.ˎ(mViewHolder);
        }
        // Remove the new holder before the completion check, or dispatchFinishedWhenDone would
        // treat it as still animating.
        mAnimator.mInChangeAnimations.remove(mViewHolder);
        mAnimator.dispatchFinishedWhenDone();
    }
}
