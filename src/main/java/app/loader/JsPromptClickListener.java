/*
 * Cancels the held JavaScript prompt result when the dialog's button is clicked, ignoring which
 * button; no entered text is passed back.
 */
package app.loader;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptClickListener implements DialogInterface.OnClickListener {
  private JsPromptResult promptResult;

  JsPromptClickListener(final JsPromptResult promptResult) {
    this.promptResult = promptResult;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    promptResult.cancel();
  }
}
