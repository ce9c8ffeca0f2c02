/*
 * Cleans up after a view's remove animation ends: it restores the view's visual state, notifies
 * the owning ItemAnimator's listener, and drops the item from the pending set.
 */
package app.loader;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

final class RemoveViewAnimatorListener extends ItemAnimator.ItemAnimatorListener {

    final ItemAnimator owner;
    final ItemAnimator.PendingItem holder;
    final ViewPropertyAnimatorCompat animation;

    RemoveViewAnimatorListener(ItemAnimator animator, ItemAnimator.PendingItem pendingItem, ViewPropertyAnimatorCompat animation) {
        super((byte) 0);
        owner = animator;
        holder = pendingItem;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(View view) {
    }

    @Override
    public final void onAnimationEnd(View view) {
        // Detaching the listener first stops later animations on the same view from running this
        // cleanup again.
        animation.setListener(null);
        // Restoring alpha and translations lets the view display normally if it is reused.
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        if (owner.mListener != null) {
            owner.mListener.onAnimationFinished(holder.viewHolder);
        }
        // The item leaves pending before finishRemoval runs on the owner.
        owner.pending.remove(holder.viewHolder);
        ItemAnimator.finishRemoval(owner);
    }
}
