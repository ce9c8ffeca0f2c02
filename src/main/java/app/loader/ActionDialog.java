/*
 * Confirms a delete in one of two modes, chosen by which host field is set. When context is set,
 * OK runs the PDF creator's delete of its selected images. When activity and fileInfoDialog are
 * set, OK deletes the one file the info dialog shows. The opener fills these public fields before
 * showing the dialog. If the system recreates the fragment they are null, so onCreateDialog looks
 * them up again from its host activity before building the AlertDialog.
 */
package app.loader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.FileSelectActivity;
import com.garvitor.visscan.activity.PdfCreatorActivity;

/**
 * Asks before deleting. Opened from the file list's info dialog (activity and fileInfoDialog set:
 * deletes that one file) or from the PDF creator's delete button (context set: deletes the images
 * selected there).
 */
public class ActionDialog extends DialogFragment {
    /**
     * Set by whoever opens the dialog; a fragment the system recreates starts with all three
     * fields null.
     */
    public FileSelectActivity activity;
    public FileInfoDialog fileInfoDialog;
    public PdfCreatorActivity context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog the system made anew (the screen turned) finds its screen and the info dialog again.
        if (context == null && activity == null) {
            if (getActivity() instanceof PdfCreatorActivity) {
                context = (PdfCreatorActivity) getActivity();
            } else {
                activity = (FileSelectActivity) getActivity();
                // This relies on the info dialog having been shown with FileSelectActivity's
                // simple name as its tag.
                fileInfoDialog = (FileInfoDialog) getFragmentManager().findFragmentByTag(FileSelectActivity.class.getSimpleName());
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setMessage(context != null ? R.string.files_delete_selected : R.string.files_delete_file)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The files are deleted first, then selection mode ends and the grid
                        // refreshes, so the grid is redrawn without the removed files or their
                        // selection marks.
                        if (context != null) {
                            context.deleteSelectedFiles();
                            context.exitSelectionMode();
                            context.refreshFileGrid();
                        } else {
                            // The info dialog is closed after the delete because the file it
                            // described has just been removed.
                            activity.deleteFile(fileInfoDialog.filePath);
                            fileInfoDialog.dismiss();
                        }
                    }
                })
                .create();
    }
}
