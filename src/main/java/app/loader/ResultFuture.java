// Stand-in for the ad SDK's settable future that BackgroundExecutor returns and ResourceCache extends.
package app.loader;

class ResultFuture<T> {
    /**
     * Always reports false and cancels nothing.
     */
    boolean cancel(boolean mayInterrupt) {
        return false;
    }

    /**
     * Empty, so the value is not stored.
     */
    void complete(T value) {
    }
}
