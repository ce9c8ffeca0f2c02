// Stand-in for the delayed task VideoOverlay posts after it is built (it does nothing).
package app.loader;

/**
 * Runnable whose constructor ignores its overlay argument and whose run does nothing.
 */
final class ExpandRunnable implements Runnable {
    ExpandRunnable(VideoOverlay overlay) {
    }

    @Override
    public void run() {
    }
}
