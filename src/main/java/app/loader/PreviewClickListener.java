/*
 * Handles every click in the export preview by updating the dialog's shared ImageOptions state and
 * then refreshing the dialog's views. Format icons only change the format. Rotate buttons step the
 * rotation and re-render. The start button hands the state to ExportHelper, and reset restores the
 * defaults.
 */
package app.loader;

import android.view.View;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;

import app.loader.HapticFeedback.HapticLevel;
import app.loader.SoundManager.SoundEffect;
import app.loader.Direction;

final class PreviewClickListener implements View.OnClickListener {
	
	private PreviewDialog preview;

	PreviewClickListener(PreviewDialog preview) {
		this.preview = preview;
	}
	
	@Override
	public void onClick(View v) {
		// Plays the sound and haptic feedback before the id is checked, so a click on any wired
		// view gets it.
		u1f0.playFeedback(SoundEffect.buttonBeep, HapticLevel.light, preview.getActivity().getApplicationContext(), true);
		switch (v.getId()) {
		case R.id.jpg_icon:
			preview.state.format = ExportFormat.jpg;
			break;
		case R.id.pdf_icon:
			preview.state.format = ExportFormat.pdf;
			break;
		case R.id.pdf_add_icon:
			preview.state.format = ExportFormat.pdfAdd;
			break;
		case R.id.png_icon:
			preview.state.format = ExportFormat.png;
			break;
		// Turns a quarter turn counter-clockwise, cycling up, left, down, right and back to up.
		case R.id.rotate_left:
			switch (preview.state.rotation) {
			case up:
				preview.state.rotation = Direction.left;
				break;
			case down:
				preview.state.rotation = Direction.right;
				break;
			case left:
				preview.state.rotation = Direction.down;
				break;
			case right:
				preview.state.rotation = Direction.up;
				break;
			default:
				break;
			}
			preview.renderPreview();
			break;
		// Turns a quarter turn clockwise, cycling up, right, down, left and back to up.
		case R.id.rotate_right:
			switch (preview.state.rotation) {
			case up:
				preview.state.rotation = Direction.right;
				break;
			case down:
				preview.state.rotation = Direction.left;
				break;
			case left:
				preview.state.rotation = Direction.up;
				break;
			case right:
				preview.state.rotation = Direction.down;
				break;
			default:
				break;
			}
			preview.renderPreview();
			break;
		case R.id.start_button:
			Class<?> activClass = preview.getActivity().getClass();
			// The exact class is compared, so export only runs when the host is MainActivity
			// itself and not a subclass of it.
			if (activClass == MainActivity.class) {
				MainActivity main = (MainActivity) preview.getActivity();
				ExportHelper.runExport(main, preview, preview.state);
			}
			break;
		case R.id.reset_button:
			// These are the same defaults onResume sets.
			preview.state.format = ExportFormat.jpg;
			preview.state.rotation = Direction.up;
			preview.state.quality = 0;
			preview.renderPreview();
		default:
			break;
		}
		// Runs after every branch, so the highlight and label always match the state that was just
		// changed.
		preview.updateSelection();
		preview.updateLabel();
	}
}
