// Stand-in for the ad SDK's mediation-adapter binder interface that IAdapterCreator returns (a type and its
// asInterface only).
package app.loader;

import android.os.IBinder;
import android.os.IInterface;

interface Adapter extends IInterface {
    abstract class AdapterStub {
        /**
         * asInterface always returns null for any binder, so callers must cope with having no
         * adapter.
         */
        static Adapter asInterface(IBinder binder) {
            return null;
        }
    }
}
