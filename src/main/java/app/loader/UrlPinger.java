// Stand-in for the ad SDK's URL ping that UrlLinkHandler and UrlOpenHandler queue (it sends nothing).
package app.loader;

import android.content.Context;

final class UrlPinger {
    /**
     * A single Runnable per instance, created at construction and reachable through this
     * package-private field.
     */
    final Runnable task = new Runnable() {
        @Override
        public void run() {
        }
    };

    UrlPinger(Context context, String version, String url) {
    }
}
