package app.loader;

import android.content.DialogInterface;

/**
 * Rejects {@link ConfirmDialogFragment} action.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
    /**
     * Reference to {@link ConfirmDialogFragment}.
     */
    private ConfirmDialogFragment dialog;

    /**
     * Listener constructor.
     *
     * @param dialog A {@link ConfirmDialogFragment} which receives the result.
     */
    NegativeClickListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Passes on click event to the {@link ConfirmDialogFragment} reference.
     *
     * @param dialog The dialog that was clicked.
     * @param which The button that was clicked.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep,
                HapticFeedback.HapticLevel.light,
                this.dialog.getActivity().getApplicationContext(),
                true);

        // Negative result.
        this.dialog.save = false;
        this.dialog.stay = false;

        if (this.dialog.mainActivity != null) {
            this.dialog.mainActivity.onResult(this.dialog.self,
                    this.dialog.save,
                    this.dialog.stay);
        }
    }
}
