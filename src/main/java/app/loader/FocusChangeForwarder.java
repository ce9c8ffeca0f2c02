/*
 * Forwards a view's focus changes to a text input dialog: gaining focus calls
 * toggleKeyboard(true), losing it calls toggleKeyboard(false).
 */
package app.loader;

import android.view.View;

final class FocusChangeForwarder implements View.OnFocusChangeListener {
	private TextInputDialog host;

	FocusChangeForwarder(TextInputDialog host) {
		this.host = host;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.host.toggleKeyboard(true);
			return;
		}

		this.host.toggleKeyboard(false);
	}
}
