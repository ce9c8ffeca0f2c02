/*
 * Publishes the running Application object through a static field for code that holds no Context.
 */
package app.loader;

import android.app.Application;

/**
 * The app's Application; the start screen keeps a reference to it.
 */
public class SecureApplication extends Application {
    private static SecureApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Null when called before onCreate has run.
     */
    public static SecureApplication getInstance() {
        return instance;
    }
}
