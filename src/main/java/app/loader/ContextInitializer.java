/*
 * Runnable that stores MainHandler.compute(context) into the host's result while holding the
 * host's lock, then wakes all threads waiting on that lock.
 */
package app.loader;

import android.content.Context;

final class ContextInitializer implements Runnable {
    private MainHandler host;
    private Context context;

    ContextInitializer(MainHandler mainHandler, Context context) {
        this.host = mainHandler;
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (host.lock) {
            host.result = MainHandler.compute(context);
            host.lock.notifyAll();
        }
    }
}
