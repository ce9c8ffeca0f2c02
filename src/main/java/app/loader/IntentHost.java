// Stand-in for the ad SDK's prompt owner that DenyClickListener reports to.
package app.loader;

final class IntentHost {
    /**
     * Takes the message and does nothing with it.
     */
    void report(String message) {
    }
}
