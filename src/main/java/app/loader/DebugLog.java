// Stand-in for the ad SDK's log helper (its messages are built by the callers and dropped).
package app.loader;

final class DebugLog {
    static void logWarning() {
    }

    static void logVerbose() {
    }

    static void logDebug() {
    }

    static void logErrorIfEnabled() {
    }
}
