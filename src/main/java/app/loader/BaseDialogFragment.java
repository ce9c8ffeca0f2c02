// Stand-in for the support library's DialogFragment that DialogWrapper extends (the members it uses only).
package app.loader;

import android.app.Dialog;
import android.content.DialogInterface;

public class BaseDialogFragment {
    /**
     * True by default; nothing in this class reads or changes it.
     */
    boolean showsDialog = true;

    /**
     * Always returns null, so callers must handle a missing dialog.
     */
    public Dialog getDialog() {
        return null;
    }

    public void onCancel(DialogInterface dialog) {
    }

    /**
     * show does nothing, so no dialog appears.
     */
    public void show(FragmentManager2 manager, String tag) {
    }
}
