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
     * @param activity {@link IntentHost} which receives the result.
     */
    DenyClickListener(IntentHost activity) {
        callback = activity;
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
