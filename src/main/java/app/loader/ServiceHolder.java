// Stand-in for the licensing client's check record that ServiceConnectionTask and ServiceConnector2 read.
package app.loader;

import android.content.ServiceConnection;

final class ServiceHolder {
    uff95 handle;

    /**
     * Ignores its argument and always returns null, so callers must cope with having no
     * ServiceConnection.
     */
    static ServiceConnection getConnection(ServiceHolder holder) {
        return null;
    }

    static void access$100(ServiceHolder holder) {
    }
}
