/*
 * Resolves a JavaScript confirm dialog as confirmed when clicked, whichever button the which
 * argument names.
 */
package app.loader;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener {
  private JsResult result;

  JsConfirmClickListener(final JsResult result) {
    this.result = result;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    result.confirm();
  }
}
