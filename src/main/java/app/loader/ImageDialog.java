/*
 * Extends Dialog only to carry an owner reference to the ImageAdjustDialog, which is null until a
 * caller sets it.
 */
package app.loader;

import android.app.Dialog;
import android.content.Context;

/**
 * The plain dialog window of the adjust panel (ImageAdjustDialog).
 */
public class ImageDialog extends Dialog {
    public ImageAdjustDialog owner;

    public ImageDialog(Context context) {
        super(context);
    }
}
