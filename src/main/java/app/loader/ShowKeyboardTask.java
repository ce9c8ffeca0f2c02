/*
 * Reads TextInputDialog's rootView and searchInput when it runs, so both must be set before the
 * task is posted.
 */
package app.loader;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted when the name field gains focus: shows the soft keyboard for it.
 */
final class ShowKeyboardTask implements Runnable {

	private TextInputDialog dialog;

	ShowKeyboardTask(TextInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) dialog.rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without an input method service no keyboard is requested.
		if (null != imm) {
			imm.showSoftInput(dialog.searchInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
