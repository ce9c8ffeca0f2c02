package app.loader;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

final class BatchRemoveRunner implements Runnable {
	final ItemAdapter adapter;
	final ArrayList items;

	BatchRemoveRunner(ItemAdapter adapter, ArrayList items) {
		this.adapter = adapter;
		this.items = items;
	}
	
	@Override
	public void run() {
		// Every item goes through ItemAdapter.removeItem before the list is emptied.
		for (Iterator iter = items.iterator(); iter.hasNext(); ItemAdapter.removeItem(adapter, (RecyclerView.ViewHolder) iter.next()))
			;
		items.clear();
		// The emptied batch is then dropped from the adapter's pending batches.
		adapter.pendingBatches.remove(items);
	}
}
