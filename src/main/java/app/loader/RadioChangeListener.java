/*
 * Maps the checked quality radio button to a shift of 0, 1 or 2 in the dialog's state and
 * refreshes the pixel-size text to match. An unknown id leaves the quality unchanged.
 */
package app.loader;

import android.widget.RadioGroup;

import com.garvitor.visscan.R;

import app.loader.HapticFeedback.HapticLevel;
import app.loader.SoundManager.SoundEffect;

final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	private PreviewDialog preview;
	
	RadioChangeListener(PreviewDialog preview) {
		this.preview = preview;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Feedback plays even when the change comes from setChecked in updateSelection.
		u1f0.playFeedback(SoundEffect.buttonBeep, HapticLevel.light, preview.getActivity().getApplicationContext(), true);
		switch (checkedId) {
		case R.id.high:
			preview.state.quality = 0;
			break;
		case R.id.medium:
			preview.state.quality = 1;
			break;
		case R.id.low:
			preview.state.quality = 2;
			break;
		default:
			break;
		}
		preview.updatePixelSize(preview.state.quality);
	}
}
