package app.loader;

import android.content.Context;
import android.content.DialogInterface;

import com.garvitor.visscan.activity.CameraActivity;

final class DiscardPhotoClickListener implements DialogInterface.OnClickListener {
  private SaveImageDialog dialog;

  DiscardPhotoClickListener(SaveImageDialog dialog) {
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
      CameraActivity.startPreview();
    }
  }
}
