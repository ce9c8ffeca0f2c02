/*
 * Holds one instance of each application service, built once when the class is loaded and read
 * through static getters. The static initializer runs the constructor, which creates every
 * service, and then publishes the locator under INSTANCE_LOCK. Each getter reads that instance
 * under the same lock and returns one final field, so all callers share the same service objects
 * for the life of the process. Ten of the seventeen services have static getters here.
 */
package app.loader;

import android.os.Build;
import android.support.annotation.Keep;

/**
 * Central registry holding the application-wide service instances
 * in a single global instance.
 */

@Keep
public final class ServiceLocator
{
    /* ******************************************************************* */
    /*  Singleton instance                                                  */
    /* ******************************************************************* */

    /**
     * Single global instance of the service locator
     */
    private static ServiceLocator instance;

    /**
     * Lock object for thread-safe access to the instance
     */
    private static final Object INSTANCE_LOCK = new Object();


    /* ******************************************************************* */
    /*  Core Service Instances                                             */
    /* ******************************************************************* */

    private final FileLoader fileLoader;

    private final AdIntentLauncher adIntentLauncher;

    private final ThumbnailCache thumbnailCache;

    private final ReservedHolder reservedHolder;

    private final MainHandler mainHandler;

    private final PrintManager printManager;

    /**
     * Chosen once from the device's SDK level, so it cannot change while the process runs.
     */
    private final PlatformCompat platformCompat;

    private final PageStore pageStore;

    private final BitmapPool bitmapPool;

    private final DownloadQueue downloadQueue;

    private final DiskCache diskCache;

    private final ClockSource clockSource;

    private final FileIndex fileIndex;

    private final NetworkState networkState;

    private final CallbackHolder callbackHolder;

    private final BitmapLoader bitmapLoader;

    private final EventBus eventBus;


    /* ******************************************************************* */
    /*  Initialization                                                    */
    /* ******************************************************************* */

    /**
     * Initializes the service locator with all service instances.
     */
    protected ServiceLocator()
    {
        // Each service except platformCompat is built with no arguments, so none receives another
        // service from here. If any of these constructors calls a ServiceLocator getter, class
        // initialization is still running on this thread and instance is still null, which makes
        // that getter throw NullPointerException.
        fileLoader = new FileLoader();
        adIntentLauncher = new AdIntentLauncher();

        thumbnailCache = new ThumbnailCache();
        reservedHolder = new ReservedHolder();
        mainHandler = new MainHandler();
        printManager = new PrintManager();

        platformCompat = PlatformCompat.forApiLevel(Build.VERSION.SDK_INT);

        pageStore = new PageStore();

        bitmapPool = new BitmapPool();
        downloadQueue = new DownloadQueue();
        diskCache = new DiskCache();
        clockSource = new ClockSource();
        fileIndex = new FileIndex();

        networkState = new NetworkState();
        callbackHolder = new CallbackHolder();

        bitmapLoader = new BitmapLoader();
        eventBus = new EventBus();
    }


    /* ******************************************************************* */
    /*  Static accessor methods                                            */
    /* ******************************************************************* */

    public static PageStore getPageStore()
    {
        // Each getter fetches the instance again rather than caching it, and it dereferences that
        // instance without a null check.
        return getInstance().pageStore;
    }

    public static BitmapPool getBitmapPool()
    {
        return getInstance().bitmapPool;
    }

    public static FileIndex getFileIndex()
    {
        return getInstance().fileIndex;
    }

    /**
     * Gets the singleton instance of the service locator.
     *
     * @return The global service locator instance
     */
    private static ServiceLocator getInstance()
    {
        // Reading under the same lock that guards the write in the static initializer makes the
        // stored reference visible to any thread.
        synchronized (INSTANCE_LOCK)
        {
            return instance;
        }
    }

    public static AdIntentLauncher getAdIntentLauncher()
    {
        return getInstance().adIntentLauncher;
    }

    public static ThumbnailCache getThumbnailCache()
    {
        return getInstance().thumbnailCache;
    }

    public static MainHandler getMainHandler()
    {
        return getInstance().mainHandler;
    }

    public static PrintManager getPrintManager()
    {
        return getInstance().printManager;
    }

    public static NetworkState getNetworkState()
    {
        return getInstance().networkState;
    }

    public static PlatformCompat getPlatformCompat()
    {
        return getInstance().platformCompat;
    }


    /**
     * RequestRemover goes through this getter to remove a request from the bus's listeners.
     */
    public static EventBus getEventBus()
    {
        return getInstance().eventBus;
    }

    /**
     * Creates the global service locator instance when the class is loaded.
     */
    static
    {
        // The locator and all its services are built outside the lock; only the publishing
        // assignment is held under INSTANCE_LOCK.
        final ServiceLocator newInstance = new ServiceLocator();
        synchronized (INSTANCE_LOCK)
        {
            // This is the only assignment to instance, so the reference never changes once class
            // loading finishes.
            instance = newInstance;
        }
    }
}
