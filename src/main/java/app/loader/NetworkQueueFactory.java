// Stand-in for the network library's queue factory ResourceCache calls.
package app.loader;

import android.content.Context;

final class NetworkQueueFactory {
    /**
     * Ignores the context and returns a new NetworkQueue on every call.
     */
    static NetworkQueue create(Context context) {
        return new NetworkQueue();
    }
}
