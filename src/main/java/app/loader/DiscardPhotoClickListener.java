/*
 * Handles the discard button: once feedback plays, it marks the photo as not kept and restarts the
 * camera preview. SaveImageDialog.onCancel also calls it when Back is pressed.
 */
package app.loader;

import android.content.Context;
import android.content.DialogInterface;

import com.garvitor.visscan.activity.CameraActivity;

final class DiscardPhotoClickListener implements DialogInterface.OnClickListener {
  private SaveImageDialog dialog;

  DiscardPhotoClickListener(SaveImageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    Context context = dialog.getActivity().getApplicationContext();

    // A false return stops the handler before any state changes.
    if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light,
        context, true)) {
      return;
    }

    dialog.keepPhoto = false;
    CameraActivity cameraActivity = dialog.cameraActivity;

    if (cameraActivity != null) {
      // A static call; the null check only confirms that the dialog has a camera screen.
      CameraActivity.startPreview();
    }
  }
}
