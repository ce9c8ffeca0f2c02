/*
 * Builds a three-button AlertDialog that cannot be cancelled. Each button and the back key get
 * their own listener object built around this fragment, which lets them reach the flags and
 * mainActivity.
 */
package app.loader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.MainActivity;

/**
 * Asked when the main screen is left with unsaved work: save and close, close, or stay. Each
 * button hands its two flags to MainActivity.onResult.
 */
public class ConfirmDialogFragment extends DialogFragment {
    public boolean save;
    public boolean stay;
    public MainActivity mainActivity;
    public ConfirmDialogFragment self = this;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is looked up on every creation, so a dialog recreated after a configuration change
        // reaches the current MainActivity; any other host throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // Outside taps and back presses no longer dismiss the dialog; the back key reaches
        // BackKeyListener instead.
        setCancelable(false);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirm_title)
                .setMessage(R.string.confirm_message)
                .setPositiveButton(R.string.confirm_save, new PositiveClickListener(this))
                .setNegativeButton(R.string.confirm_close, new NegativeClickListener(this))
                .setNeutralButton(R.string.confirm_stay, new NeutralClickListener(this))
                .setOnKeyListener(new BackKeyListener(this))
                .create();
        return dialog;
    }
}
