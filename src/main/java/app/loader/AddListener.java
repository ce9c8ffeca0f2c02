package app.loader;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Listen for completion of add animations and dispatch the appropriate
 * callback to the animator's listener.
 */
final class AddListener extends ItemAdapter.ItemAnimatorListener {
    final ItemAdapter mTsPresenter;
    final RecyclerView.ViewHolder mViewHolder;
    final ViewPropertyAnimatorCompat mTsFade;

    AddListener(ItemAdapter presenter, RecyclerView.ViewHolder viewHolder,
            ViewPropertyAnimatorCompat leAnim) {
        mTsPresenter = presenter;
        mViewHolder = viewHolder;
        mTsFade = leAnim;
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
        // Clear the listener so later animations on the same helper do not call back into this
        // one.
        mTsFade.setListener(null);
        ItemAdapter animator = mTsPresenter;
        RecyclerView.ViewHolder holder = mViewHolder;
        if (animator.ˊ != null) {
            animator.ˊ.ˋ(holder);
        }
        // Must be removed before dispatchFinishedWhenDone, which would otherwise see this holder
        // as still running.
        mTsPresenter.mInAddAnimations.remove(mViewHolder);
        mTsPresenter.dispatchFinishedWhenDone();
    }
}
