package app.loader;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Listen for completion of add animations and dispatch the appropriate
 * callback to the animator's listener.
 */
final class AddListener extends ItemAnimator.ItemAnimatorListener {
    final ItemAnimator mAnimator;
    final RecyclerView.ViewHolder mViewHolder;
    final ViewPropertyAnimatorCompat mAnimation;

    AddListener(ItemAnimator animator, RecyclerView.ViewHolder viewHolder,
            ViewPropertyAnimatorCompat animation) {
        mAnimator = animator;
        mViewHolder = viewHolder;
        mAnimation = animation;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
        // A cancelled add can leave alpha part-way, so force it to 1 to keep the view from staying
        // translucent.
        ViewCompat.setAlpha(view, 1);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Clear the listener so later runs of the same animation do not call back into this
        // one.
        mAnimation.setListener(null);
        if (mAnimator.ˊ != null) {
            mAnimator.ˊ.ˋ(mViewHolder);
        }
        // Must be removed before dispatchFinishedWhenDone, which would otherwise see this holder
        // as still running.
        mAnimator.mInAddAnimations.remove(mViewHolder);
        mAnimator.dispatchFinishedWhenDone();
    }
}
