/*
 * Moves holder.pageIndex up for button_next and down for any other view. It then shows or hides
 * the previous button to match and calls holder.dismiss, which works on the new index.
 */
package app.loader;

import android.view.View;

import com.garvitor.visscan.R;

/** Next/previous buttons of the help dialog; dismiss() shows the page or slides out after the last. */
final class PageButtonListener implements View.OnClickListener {
	private final HelpDialogFragment holder;

	PageButtonListener(HelpDialogFragment holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// Any id other than button_next counts as previous, so every other view sharing this
		// listener also steps back.
		if (v.getId() == R.id.button_next) {
			holder.pageIndex++;
		} else {
			holder.pageIndex--;
		}
		// INVISIBLE keeps the button's space, so the layout does not shift. At index 0 there is no
		// earlier page to go back to.
		holder.contentView.findViewById(R.id.button_prev).setVisibility(holder.pageIndex > 0 ? View.VISIBLE : View.INVISIBLE);
		holder.dismiss();
	}
}
