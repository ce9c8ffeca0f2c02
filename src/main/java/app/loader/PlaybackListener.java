// Stand-in for the ad SDK's playback-listener type that AdIntentLauncher takes (a type only).
package app.loader;

final class PlaybackListener {
    /**
     * Declares no methods, so any class can implement it.
     */
    interface Listener {
    }
}
