/*
 * Relays slider events from ImageAdjustDialog: each progress change not caused by refreshControls,
 * and each release of a bar, saves all three sliders to the state and requests a re-render, while
 * touching a bar gives light haptic feedback.
 */
package app.loader;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    SeekBarListener (ImageAdjustDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged (SeekBar seekBar, int progress,
        boolean fromUser)  {
        if (dialog.updating){ return; }
        dialog.saveSliders ();
        dialog.applyAdjustment ();
    }

    @Override
    public void onStartTrackingTouch (SeekBar seekBar)  {
        HapticFeedback.vibrate (HapticFeedback.HapticLevel.light);
    }

    @Override
    public void onStopTrackingTouch (SeekBar seekBar)  {
        HapticFeedback.vibrate (HapticFeedback.HapticLevel.light);

        dialog.saveSliders ();
        dialog.applyAdjustment ();
    }

    private ImageAdjustDialog dialog;


}
