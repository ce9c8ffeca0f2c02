/*
 * Creates an indeterminate ProgressDialog with the progress_wait message that the user cannot
 * dismiss. When the fragment is recreated from saved state, it turns off showing the dialog.
 */
package app.loader;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.garvitor.visscan.R;

/**
 * The "please wait" dialog shown while a picture is decoded into the document.
 */
public class ProgressDialogFragment extends DialogFragment {
    public int progress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made anew by the system (the screen turned): the task that closes it belongs to the
        // screen that is gone, so it is not shown.
        if (savedInstanceState != null) {
            setShowsDialog(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // progress is passed on, but an indeterminate dialog shows no amount.
        dialog.setProgress(progress);
        dialog.setMessage(getString(R.string.progress_wait));
        // Set on the fragment, which applies it to the dialog it shows, so back presses and
        // outside touches do not close it.
        setCancelable(false);
        return dialog;
    }
}
