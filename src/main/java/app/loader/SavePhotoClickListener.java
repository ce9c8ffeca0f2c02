/*
 * Handles the save button: once feedback plays, it writes the captured photo to a new file in the
 * background. It then restarts the preview so the camera can shoot again, leaving keepPhoto false.
 */
package app.loader;

import android.content.Context;
import android.content.DialogInterface;

import com.garvitor.visscan.activity.BitmapSaveTask;
import com.garvitor.visscan.activity.CameraActivity;

import java.io.File;

final class SavePhotoClickListener implements DialogInterface.OnClickListener {
  private SaveImageDialog dialog;

  SavePhotoClickListener(SaveImageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    Context context = dialog.getActivity().getApplicationContext();

    if (!u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.light,
        context, true)) {
      return;
    }

    dialog.keepPhoto = false;
    CameraActivity cameraActivity = dialog.cameraActivity;

    if (cameraActivity != null) {
      // A fresh file is created for each save.
      File photoFile = u1f0.createPhotoFile();
      (new BitmapSaveTask(photoFile.getPath(), context)).execute(new byte[][] {cameraActivity.pictureData});
      // Cleared after the handoff, so the activity no longer holds these bytes.
      cameraActivity.pictureData = null;
      // Restarted through the static camera field rather than through the activity instance.
      CameraActivity.camera.startPreview();
    }
  }
}
