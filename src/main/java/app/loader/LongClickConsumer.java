/*
 * Consumes every long press by returning true, so the view's own long-press handling, such as a
 * context menu, never runs.
 */
package app.loader;

import android.view.View;

/** Swallows long presses on the help page. */
final class LongClickConsumer implements View.OnLongClickListener {
	private final HelpDialogFragment holder;

	LongClickConsumer(HelpDialogFragment holder) {
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
