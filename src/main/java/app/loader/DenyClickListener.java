package app.loader;

import android.content.DialogInterface;

/**
 * Reports to the {@link IntentHost} that the user denied the operation.
 */
final class DenyClickListener implements DialogInterface.OnClickListener {
    /**
     * Reference to {@link IntentHost}.
     */
    private IntentHost callback;

    /**
     * Listener constructor.
     *
     * @param host {@link IntentHost} which receives the result.
     */
    DenyClickListener(IntentHost host) {
        callback = host;
    }

    /**
     * Passes on click event to callback.
     *
     * @param dialog The dialog that was clicked.
     * @param which The button that was clicked.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        callback.report("Operation denied by user.");
    }
}
