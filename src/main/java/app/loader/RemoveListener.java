package app.loader;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Listens for the end of the animation of a view that is being removed
 * and notifies the animator's listener when done.
 */
final class RemoveListener extends ItemAdapter.ItemAnimatorListener {
    final ItemAdapter mTsPresenter;
    final RecyclerView.ViewHolder mViewHolder;
    final ViewPropertyAnimatorCompat mTsFade;

    RemoveListener(ItemAdapter adapter, RecyclerView.ViewHolder viewHolder,
            ViewPropertyAnimatorCompat leAnim) {
        mTsPresenter = adapter;
        mViewHolder = viewHolder;
        mTsFade = leAnim;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // Detach first, so this listener is not called again by a later animation run through the
        // same helper.
        mTsFade.setListener(null);
        // Restore full opacity before the holder can be shown again.
        ViewCompat.setAlpha(view, 1);

        ItemAdapter animator = mTsPresenter;
        RecyclerView.ViewHolder holder = mViewHolder;
        if (animator.ˊ != null) {
            animator.ˊ.ˊ(holder);
        }

        // Remove the holder from the pending set before the completion check. Otherwise
        // dispatchFinishedWhenDone would still count it as animating.
        mTsPresenter.mInRemoveAnimations.remove(mViewHolder);
        mTsPresenter.dispatchFinishedWhenDone();
    }
}
