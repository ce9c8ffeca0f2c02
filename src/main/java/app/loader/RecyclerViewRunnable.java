package app.loader;

import android.support.v7.widget.RecyclerView;

public final class RecyclerViewRunnable implements Runnable {

    final RecyclerView recyclerView;

    public RecyclerViewRunnable(RecyclerView recyclerViewForRunnable) {
        this.recyclerView = recyclerViewForRunnable;
    }

    @Override
    public final void run() {
        if (this.recyclerView.ˉ != null) {
            this.recyclerView.ˉ.ˊ();
        }
        RecyclerView.ˎ(this.recyclerView);
    }
}
