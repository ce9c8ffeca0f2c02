/*
 * Every tap first plays the button beep with light haptic feedback, and then the view id picks the
 * action. Saving hands the dialog, its callback and the chosen name on to ExportHelper.
 */
package app.loader;

import android.view.View;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.PdfCreatorActivity;

import app.loader.HapticFeedback.HapticLevel;
import app.loader.SoundManager.SoundEffect;

/**
 * The three buttons of the file name dialog: yes saves under the typed name (the default text when
 * the field is empty), no clears the field, cancel closes the dialog.
 */
final class ButtonClickListener implements View.OnClickListener {

	private TextInputDialog dialog;

	ButtonClickListener(TextInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		u1f0.playFeedback(SoundEffect.buttonBeep, HapticLevel.light, dialog.activity.getApplicationContext(), true);
		switch (v.getId()) {
		case R.id.button_yes:
			// An empty field falls back to the dialog's message, so pressing no and then yes saves
			// under the default text.
			String name = dialog.searchInput.length() > 0 ? dialog.searchInput.getText().toString() : dialog.message;
			// The PDF creator builds a PDF of its chosen pages; every other screen saves its document.
			if (dialog.activity instanceof PdfCreatorActivity) {
				ExportHelper.buildPdfFromFiles(dialog.activity, dialog, PdfCreatorActivity.selectionState, dialog.callback, name);
			} else {
				ExportHelper.saveExportedFile(dialog.activity, dialog, dialog.callback, name);
			}
			break;
		case R.id.button_no:
			// Only the text is cleared; the dialog stays open for a new name.
			dialog.searchInput.setText("");
			break;
		case R.id.button_text_input_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
