/*
 * Handles a click on one of the adjust panel's buttons. Unless u1f0.playFeedback returns false, it
 * edits the u28b entry of u1f0.states at the index returned by the u1f0 method called below. It
 * then calls the dialog's refreshControls and applyAdjustment, in that order.
 */
package app.loader;

import android.view.View;

import com.garvitor.visscan.R;

/**
 * The adjust panel's four buttons: btnOriginal puts the current filter's settings back to their
 * start values; btnBtnColor, btnBtnGray and btnBtnBW set its colour mode. The panel then shows
 * the new settings and renders them.
 */
final class FilterModeClickListener implements View.OnClickListener {
    private final ImageAdjustDialog dialog;

    FilterModeClickListener(ImageAdjustDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // A false result drops the click before any state is touched.
            if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light,
                    v.getContext().getApplicationContext(), true)) {
                return;
            }
            int index = u1f0.\u05d5();
            u28b state = (u28b) u1f0.states[index];
            switch (v.getId()) {
                case R.id.btnOriginal:
                    // Replaces the whole entry with a new u28b instead of editing the state read
                    // above.
                    u1f0.states[index] = new u28b();
                    break;
                case R.id.btnBtnColor:
                    state.\u02cf = u1f0.ColorMode.color;
                    break;
                case R.id.btnBtnGray:
                    state.\u02cf = u1f0.ColorMode.gray;
                    break;
                case R.id.btnBtnBW:
                    state.\u02cf = u1f0.ColorMode.blackwhite;
                    break;
            }
            // Any other view id changes nothing, but the panel is still refreshed and re-rendered.
            dialog.refreshControls();
            dialog.applyAdjustment();
        } catch (Throwable t) {
            // The throwable is rethrown unchanged, not wrapped.
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
