package app.loader;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the Back key for a {@link ConfirmDialogFragment}.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Reference to {@link ConfirmDialogFragment}.
     */
    private ConfirmDialogFragment dialog;

    /**
     * Listener constructor.
     *
     * @param dialog A {@link ConfirmDialogFragment} this listener belongs to.
     */
    BackKeyListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Marks Back key events as handled so they are not processed further.
     *
     * @param dialog The dialog the key was dispatched to.
     * @param which The key code.
     * @param event The key event.
     *
     * @return {@code true} if the key is the Back key.
     */
    @Override public final boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
        if (which == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }
}
