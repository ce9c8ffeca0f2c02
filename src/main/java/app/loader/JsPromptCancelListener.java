/*
 * Cancels the held JavaScript prompt result when its dialog is cancelled, for example by back or
 * by an outside touch.
 */
package app.loader;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnCancelListener {
  private JsPromptResult promptResult;

  JsPromptCancelListener(final JsPromptResult promptResult) {
    this.promptResult = promptResult;
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    promptResult.cancel();
  }
}
