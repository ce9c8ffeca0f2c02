// Stand-in for the ad SDK's crash reporter that ContentFetchThread calls.
package app.loader;

/**
 * Accepts a throwable and a fatal flag and does nothing with either.
 */
final class ErrorHandler {
    void handle(Throwable thrown, boolean fatal) {
    }
}
