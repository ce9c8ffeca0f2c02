/*
 * Forwards each finished edit of the file name field to its TextInputDialog; the other two
 * callbacks are left empty.
 */
package app.loader;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the clear button of the file name dialog while the field holds text.
 */
final class SearchTextWatcher implements TextWatcher {

	private TextInputDialog dialog;

	SearchTextWatcher(TextInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after deletions too, so removing the last character passes false.
		dialog.updateButtonIcon(s.length() > 0);
	}
}
