/*
 * On a long press, builds a HelpDialogFragment whose only page is helpTag and whose anchor is the
 * pressed view. It shows that fragment through the parent's FragmentManager. The tag and parent
 * are fixed when the handler is built.
 */
package app.loader;

import android.app.Activity;
import android.view.View;

/**
 * Long-press help: opens the help page (asset name, may carry a #anchor) in a HelpDialogFragment
 * that zooms out of the pressed view.
 */
public final class LongPressHandler implements View.OnLongClickListener {
	private final Activity parent;
	private final String helpTag;

	LongPressHandler(Activity parent, String helpTag) {
		this.parent = parent;
		this.helpTag = helpTag;
	}

	@Override
	public final boolean onLongClick(View v) {
		HelpDialogFragment dialog = new HelpDialogFragment();
		dialog.pages = new String[] {helpTag};
		dialog.anchorView = v;
		// helpTag also serves as the fragment tag, so the fragment can be found again by the help
		// name it shows.
		dialog.show(parent.getFragmentManager(), helpTag);
		// Returning true marks the press as handled, so the view runs no further long-press
		// response.
		return true;
	}
}
