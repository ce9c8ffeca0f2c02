// Stand-in for the ad SDK's result-listener type WebMessageHandler holds (a type only).
package app.loader;

public final class ResultRelay {
    /**
     * Declares no methods, so any class can implement it.
     */
    public interface ResultListener {
    }
}
