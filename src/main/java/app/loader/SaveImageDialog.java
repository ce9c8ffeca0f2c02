/*
 * Shows an undimmed dialog at the bottom of the screen asking what to do with the photo
 * CameraActivity just took. Its three buttons are wired to the keep, save and discard listeners.
 * Each listener reads cameraActivity and writes keepPhoto on this fragment, and Back runs the
 * discard path as well. Touches outside the dialog pass through to the screen behind but do not
 * dismiss it.
 */
package app.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garvitor.visscan.R;
import com.garvitor.visscan.activity.CameraActivity;

public final class SaveImageDialog extends DialogFragment {
  /**
   * Filled from the host activity in onCreateDialog when it is not already set. While it is null,
   * the listeners skip their camera work.
   */
  public CameraActivity cameraActivity = null;
  /**
   * Written by the listeners; only the use-photo button sets it to true.
   */
  public boolean keepPhoto;
  private static final byte[] decodeKey = new byte[] {};

  public SaveImageDialog() {
  }

  @Override
  public final void onStart() {
    super.onStart();

    Dialog dialog = getDialog();
    Window window = dialog.getWindow();

    WindowManager.LayoutParams params = window.getAttributes();
    // Zero dim, together with the cleared dim flag below, leaves the camera view fully visible.
    params.dimAmount = 0.0F;
    window.setAttributes(params);
    window.setBackgroundDrawableResource(android.R.color.transparent);

    // Not-touch-modal lets touches outside the window reach the activity behind instead of being
    // consumed.
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    try {
      Activity activity = getActivity();
      // A dialog the system made anew (the screen turned) serves the new camera screen.
      if (cameraActivity == null) {
        cameraActivity = (CameraActivity) activity;
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);

      LayoutInflater inflater = activity.getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.dialog_save_image, null);

      builder.setView(dialogView);
      builder.setPositiveButton(getResources().getString(R.string.use_photo), new KeepPhotoClickListener(this));
      // The negative button, labelled keep_photo, saves the photo to a file through
      // SavePhotoClickListener.
      builder.setNegativeButton(getResources().getString(R.string.keep_photo), new SavePhotoClickListener(this));
      // The neutral button discards the photo and restarts the preview.
      builder.setNeutralButton(getResources().getString(R.string.discard_photo), new DiscardPhotoClickListener(this));

      AlertDialog createdDialog;

      try {
        // The builder is called directly.
        createdDialog = builder.create();
      } catch (Throwable throwable) {
        // Any failure from create is rethrown as its cause.
        throw throwable.getCause();
      }

      createdDialog.setCancelable(true);
      // Back cancels the dialog and so discards the photo, but a tap outside does nothing.
      createdDialog.setCanceledOnTouchOutside(false);

      return createdDialog;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back discards the photo as the discard button does, so the preview runs again.
    super.onCancel(dialog);
    // The neutral button constant is passed only to match the listener's signature.
    new DiscardPhotoClickListener(this).onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    Window window = dialog.getWindow();
    // Pins the dialog to the bottom edge, centred across, so the preview above stays in view.
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  // Each character is derived from the previous one and the next key byte
  private static String decodeString(byte keyOffset, byte lengthOffset, byte xorConstant) {
    byte[] key = decodeKey;
    // A lengthOffset of 0 gives 31 bytes and a lengthOffset of 1 gives 6.
    int length = 31 - lengthOffset * 25;
    byte[] result = new byte[length];
    result[0] = (byte) (99 - xorConstant * 2);
    // Key reading starts at index 4 plus 5 times keyOffset, so a keyOffset of 1 starts at 9.
    int i = 4 + keyOffset * 5;

    for (int j = 1; j < length; j++) {
      // Each byte subtracts the matching key byte and 8 from the byte before it.
      result[j] = (byte) (result[j - 1] - key[i++] - 8);
    }

    return new String(result, 0);
  }

  // Rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
