/*
 * Runnable that passes a ServiceHolder's connection and handle to two static methods of uff6f,
 * called by reflection one after the other. Before each call it reads the connection and
 * holder.handle again, so the second call sees any change the first made to them. The
 * ServiceConnection goes in as the uff6f parameter of each method. A failure inside a target
 * method is unwrapped with getCause and rethrown unchecked, and anything else thrown leaves
 * through rethrow.
 */
package app.loader;

import android.content.ServiceConnection;

import app.loader.uff6f;

final class ServiceConnector2 implements Runnable {
    private app.loader.ServiceHolder holder;

    ServiceConnector2(app.loader.ServiceHolder serviceHolder) {
        this.holder = serviceHolder;
    }

    @Override
    public final void run() {
        try {
            ServiceConnection connection = app.loader.ServiceHolder.getConnection(holder);
            uff95 handle = holder.handle;
            try {
                Object[] objArr3 = new Object[2];
                objArr3[1] = handle;
                objArr3[0] = connection;
                ReflectionHelper.findClass("app.loader.uff6f").getDeclaredMethod("\u02ca", ReflectionHelper.findClass("app.loader.uff6f"), uff95.class).invoke(null, objArr3);
            } catch (Throwable e2) {
                throw e2.getCause();
            }
            ServiceConnection connection2 = app.loader.ServiceHolder.getConnection(holder);
            uff95 handle2 = holder.handle;
            try {
                Object[] objArr4 = new Object[2];
                objArr4[1] = handle2;
                objArr4[0] = connection2;
                ReflectionHelper.findClass("app.loader.uff6f").getDeclaredMethod("\u02cb", ReflectionHelper.findClass("app.loader.uff6f"), uff95.class).invoke(null, objArr4);
            } catch (Throwable e3) {
                throw e3.getCause();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
