// Stand-in for the RecyclerView members RecyclerViewRunnable uses: \u02c9 (its item animator,
// package-private mItemAnimator in the library) and the static \u02ce (clears mPostedAnimatorRunner).
package app.loader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class AnimatorRecyclerView extends RecyclerView {
    /**
     * Nothing in this class assigns this item animator field, so it stays null unless set from
     * outside.
     */
    app.loader.ItemAnimator \u02c9;

    public AnimatorRecyclerView(Context context) {
        super(context);
    }

    /**
     * This static method has an empty body, so calling it leaves the view unchanged.
     */
    static void \u02ce(AnimatorRecyclerView recyclerView) {
    }
}
