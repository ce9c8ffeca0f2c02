/*
 * When run, calls ˊ on the view's ˉ field only if that field is non-null, then always passes the
 * view to the static AnimatorRecyclerView.ˎ.
 */
package app.loader;

import android.support.v7.widget.RecyclerView;

public final class RecyclerViewRunnable implements Runnable {

    final AnimatorRecyclerView recyclerView;

    public RecyclerViewRunnable(AnimatorRecyclerView recyclerViewForRunnable) {
        this.recyclerView = recyclerViewForRunnable;
    }

    @Override
    public final void run() {
        if (this.recyclerView.ˉ != null) {
            this.recyclerView.ˉ.ˊ();
        }
        AnimatorRecyclerView.ˎ(this.recyclerView);
    }
}
