// Stand-in for the support library's DefaultItemAnimator whose listeners and runnables (AddListener,
// ChangeListener, RemoveListener, RemoveViewAnimatorListener, BatchRemoveRunner, PendingOperationsRunnable,
// RecyclerViewRunnable) are in the tree: the members they use only, plain bodies.
package app.loader;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

class ItemAnimator {
    // the animator's listener, as the older (\u02ca) and newer (mListener) listener code names it
    Listener \u02ca, mListener;
    /**
     * The four lists are final and start empty, so their references never change, though their
     * contents may.
     */
    final ArrayList<RecyclerView.ViewHolder> mInAddAnimations = new ArrayList<>(), mInChangeAnimations = new ArrayList<>(),
            mInRemoveAnimations = new ArrayList<>(), pending = new ArrayList<>();
    /**
     * Both lists hold raw ArrayLists, so the element type of each inner list is not checked.
     */
    final ArrayList<ArrayList> pendingBatches = new ArrayList<>(), pendingOperations = new ArrayList<>();

    /**
     * The body is empty, so calling it dispatches nothing.
     */
    void dispatchFinishedWhenDone() {
    }

    // runPendingAnimations
    void \u02ca() {
    }

    /**
     * Takes a holder with its start and end coordinates. The body is empty, so nothing moves.
     */
    void runPendingOperation(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
    }

    /**
     * Static, taking the animator explicitly. The body is empty.
     */
    static void finishRemoval(ItemAnimator animator) {
    }

    /**
     * Static, taking the animator and holder explicitly. The body does nothing.
     */
    static void removeItem(ItemAnimator animator, RecyclerView.ViewHolder holder) {
    }

    /**
     * Implementers must supply all four callbacks, each of which receives the affected holder.
     */
    interface Listener {
        void \u02ca(RecyclerView.ViewHolder holder);

        void \u02cb(RecyclerView.ViewHolder holder);

        void \u02ce(RecyclerView.ViewHolder holder);

        void onAnimationFinished(RecyclerView.ViewHolder holder);
    }

    /**
     * All three callbacks are empty, so attaching this listener to an animation has no effect.
     */
    static class ItemAnimatorListener implements ViewPropertyAnimatorListener {
        ItemAnimatorListener() {
        }

        /**
         * The byte parameter only tells this overload apart. It is never read.
         */
        ItemAnimatorListener(byte unused) {
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    static final class PendingItem {
        RecyclerView.ViewHolder viewHolder;
    }

    /**
     * Its fields match runPendingOperation's parameters in count and type: one holder and four
     * ints.
     */
    static final class PendingOperation {
        RecyclerView.ViewHolder first;
        int second, third, fourth, last;
    }
}
