/*
 * When run, starts the panel's slide-out and leaves the dismissal to the animation's end.
 */
package app.loader;

/**
 * Closes the adjust panel: slides it down by offsetY over 300 ms, then dismisses it.
 */
final class DismissAction implements Runnable {
    private final ImageAdjustDialog dialog;

    DismissAction(ImageAdjustDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // withEndAction waits until the 300 ms slide finishes before dismissing; offsetY is the
        // final translation, not a distance added to the current one.
        dialog.rootView.animate().translationY(dialog.offsetY).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                dialog.dismissDialog();
            }
        });
    }
}
