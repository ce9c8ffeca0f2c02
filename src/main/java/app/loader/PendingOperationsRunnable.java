/*
 * Runnable that replays a batch of pending item operations on its animator, then empties the batch
 * and removes it from the animator's list of batches.
 */
package app.loader;

import java.util.ArrayList;

final class PendingOperationsRunnable implements Runnable {
	final ItemAnimator owner;
	/**
	 * Raw list that run casts to PendingOperation elements.
	 */
	final ArrayList pending;

	PendingOperationsRunnable(ItemAnimator owner, ArrayList pending) {
		this.owner = owner;
		this.pending = pending;
	}

	@Override
	public final void run() {
		for (ItemAnimator.PendingOperation operation : (ArrayList<ItemAnimator.PendingOperation>) this.pending) {
			this.owner.runPendingOperation(operation.first, operation.second, operation.third, operation.fourth, operation.last);
		}

		// Clearing and removal happen only after every entry in the batch has run.
		this.pending.clear();
		this.owner.pendingOperations.remove(this.pending);
	}
}
