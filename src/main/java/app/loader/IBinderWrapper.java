// Stand-in for the ad SDK's object-wrapper binder interface (a type and its asInterface only).
package app.loader;

import android.os.IBinder;
import android.os.IInterface;

interface IBinderWrapper extends IInterface {
    abstract class BinderWrapperStub {
        static IBinderWrapper asInterface(IBinder binder) {
            return null;
        }
    }
}
