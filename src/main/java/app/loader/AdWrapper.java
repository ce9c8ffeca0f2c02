// Stand-in for the ad SDK's object-wrapper binder interface (a type and its asInterface only).
package app.loader;

import android.os.IBinder;
import android.os.IInterface;

interface AdWrapper extends IInterface {
    abstract class BinderWrapperStub {
        /**
         * asInterface returns null whatever binder it is given, so callers never receive a
         * wrapper.
         */
        static AdWrapper asInterface(IBinder binder) {
            return null;
        }
    }
}
