/*
 * Click handler for the file info dialog's action button. It plays button feedback through u1f0,
 * then opens an ActionDialog that is handed the host activity and the info dialog, so the new
 * dialog can reach both.
 */
package app.loader;

import android.view.View;

import com.garvitor.visscan.activity.FileSelectActivity;

final class FileInfoClickListener implements View.OnClickListener {
  private final FileSelectActivity activity;
  private FileInfoDialog fragment;

  FileInfoClickListener(final FileInfoDialog fragment, final FileSelectActivity activity) {
    this.fragment = fragment;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    u1f0.playFeedback(SoundManager.SoundEffect.buttonBeep, HapticFeedback.HapticLevel.hard, activity.getApplicationContext(), true);
    ActionDialog actionDialog = new ActionDialog();
    actionDialog.activity = activity;
    actionDialog.fileInfoDialog = fragment;
    // A tag of its own: the info dialog's tag finds the info dialog.
    actionDialog.show(fragment.getFragmentManager(), ActionDialog.class.getSimpleName());
  }
}
