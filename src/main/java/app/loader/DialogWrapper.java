package app.loader;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Dialog fragment that shows a wrapped dialog.
 */

public final class DialogWrapper extends BaseDialogFragment {
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public final Dialog getDialog() {
        // When no dialog is wrapped, showsDialog is cleared before null is returned.
        if (null == dialog)
            showsDialog = false;
        return dialog;
    }

    /**
     * Wraps the given {@link Dialog} into DialogWrapper.
     * @param dialog               Dialog to wrap.
     * @param cancelListener       Object to handle cancel event from the dialog.
     * @return DialogWrapper which launches the wrapped dialog.
     */
    public static DialogWrapper wrap(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        // A null dialog is refused with a NullPointerException before anything is stored.
        DialogWrapper wrapper = new DialogWrapper();
        if (dialog != null) {
            // Cancel and dismiss listeners set on the dialog before wrapping are removed.
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            wrapper.dialog = dialog;
        } else {
            throw new NullPointerException("Cannot display null dialog");
        }

        // A null listener is allowed; onCancel then does nothing.
        if (cancelListener != null) { wrapper.cancelListener = cancelListener; }
        return wrapper;
    }

    /** {@inheritDoc} */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (cancelListener != null) { cancelListener.onCancel(dialog); }
    }

    @Override
    public final void show(FragmentManager2 manager, String tag) {
        super.show(manager, tag);
    }
}
