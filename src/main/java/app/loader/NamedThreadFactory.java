// Stand-in for the ad SDK's thread factory BackgroundExecutor builds its pools with.
package app.loader;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    private final String name;

    NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread gets the same name. Daemon status and priority are inherited from the
        // creating thread, because the factory sets neither.
        return new Thread(runnable, name);
    }
}
