package licensing;

import android.content.Context;

/**
 * Stand-in for the vendor's licence server, which can't be reached from here.
 * It always refuses: no copy is ever verified as licensed through it.
 */
public final class LicenseServer {
    public interface Callback {
        void allow();

        void dontAllow(String reason);
    }

    private LicenseServer() {
    }

    public static void verify(Context context, Callback callback) {
        callback.dontAllow("This copy of visScan could not be verified as licensed.");
    }
}
