package app.loader;

import android.content.Context;
import android.content.DialogInterface;

import com.garvitor.visscan.activity.BitmapSaveTask;
import com.garvitor.visscan.activity.CameraActivity;

import java.io.File;

final class SavePhotoClickListener implements DialogInterface.OnClickListener {
  private SaveImageDialog dialog;

  SavePhotoClickListener(SaveImageDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    Context context = dialog.getActivity().getApplicationContext();
    SoundManager.SoundEffect soundEffect = SoundManager.SoundEffect.buttonBeep;
    HapticFeedback.HapticLevel hapticLevel = HapticFeedback.HapticLevel.light;

    boolean isFeedbackNotSuccessful = !u1f0.playFeedback(soundEffect, hapticLevel, context, true);

    if (isFeedbackNotSuccessful) {
      return;
    }

    dialog.keepPhoto = false;
    CameraActivity cameraActivity = dialog.cameraActivity;

    if (cameraActivity != null) {
      File photoFile = u1f0.createPhotoFile();
      byte[] pictureData = cameraActivity.pictureData;
      byte[][] dataArray = new byte[][] {pictureData};
      (new BitmapSaveTask(photoFile.getPath(), context)).execute(dataArray);
      cameraActivity.pictureData = null;
      CameraActivity.camera.startPreview();
    }
  }
}
