/*
 * Handles the use-photo button: once feedback plays, it marks the photo as kept and hands the
 * captured bytes to BitmapInitialisationTask on the host camera screen.
 */
package app.loader;

import android.content.Context;
import android.content.DialogInterface;

import com.garvitor.visscan.activity.BitmapInitialisationTask;
import com.garvitor.visscan.activity.CameraActivity;

final class KeepPhotoClickListener implements DialogInterface.OnClickListener {
  private SaveImageDialog dialog;

  KeepPhotoClickListener(SaveImageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    Context context = dialog.getActivity().getApplicationContext();

    if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light,
        context, true)) {
      return;
    }

    dialog.keepPhoto = true;
    CameraActivity cameraActivity = dialog.cameraActivity;

    if (cameraActivity != null) {
      // The data goes in as the task's single varargs element. The field is then cleared, so the
      // activity no longer holds the bytes.
      new BitmapInitialisationTask(cameraActivity).execute(new byte[][] {cameraActivity.pictureData});
      cameraActivity.pictureData = null;
    }
  }
}
