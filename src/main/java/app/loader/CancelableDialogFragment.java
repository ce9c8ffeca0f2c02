/*
 * Wraps a dialog that is already built in a DialogFragment so the fragment manager can show it,
 * and passes cancel events to an optional listener. newInstance stores the dialog and listener,
 * onCreateDialog hands the stored dialog to the framework, and onCancel relays to the stored
 * listener.
 */
package app.loader;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public final class CancelableDialogFragment extends DialogFragment
{
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public static CancelableDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener)
    {
        // The fragment is created before the null check, but it is simply discarded when the check
        // throws.
        CancelableDialogFragment cancelableDialogFragment = new CancelableDialogFragment();

        if (dialog == null)
        {
            throw new NullPointerException("Cannot display null dialog");
        }

        // Any cancel or dismiss listener the caller had set on the dialog is dropped here, so
        // cancel notifications reach the caller only through onCancel below.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        cancelableDialogFragment.dialog = dialog;

        // With a null listener the field stays null and onCancel does nothing.
        if(cancelListener != null)
        {
            cancelableDialogFragment.cancelListener = cancelListener;
        }

        return cancelableDialogFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        if (cancelListener != null)
        {
            cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedState)
    {
        // A fragment made without newInstance, such as one the system recreates from saved state
        // with the no-argument constructor, has no dialog; turning off showsDialog keeps the
        // framework from trying to show null.
        if(dialog == null)
        {
            setShowsDialog(false);
        }

        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag)
    {
        super.show(manager, tag);
    }
}
