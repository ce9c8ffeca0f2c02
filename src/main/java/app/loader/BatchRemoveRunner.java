package app.loader;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

final class BatchRemoveRunner implements Runnable {
	final ItemAnimator animator;
	final ArrayList items;

	BatchRemoveRunner(ItemAnimator animator, ArrayList items) {
		this.animator = animator;
		this.items = items;
	}
	
	@Override
	public void run() {
		// Every item goes through ItemAnimator.removeItem before the list is emptied.
		for (Iterator iter = items.iterator(); iter.hasNext(); ItemAnimator.removeItem(animator, (RecyclerView.ViewHolder) iter.next()))
			;
		items.clear();
		// The emptied batch is then dropped from the animator's pending batches.
		animator.pendingBatches.remove(items);
	}
}
