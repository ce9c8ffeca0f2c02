package app.loader;

import android.os.Build;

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

    private final AdIntentLauncher documentCache;

    private final ThumbnailCache thumbnailCache;

    private final ReservedHolder pageStore;

    private final MainHandler exportManager;

    private final PrintManager printManager;

    private final PlatformCompat networkState;

    private final PageStore pageStore2;

    private final BitmapPool bitmapPool;

    private final DownloadQueue downloadQueue;

    private final DiskCache DiskCache;

    private final ClockSource ClockSource;

    private final FileIndex fileIndex;

    private final NetworkState networkStates;

    private final CallbackHolder memoryCache;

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
        // Runs once, from the static initializer; service constructors must not call the static
        // getters, because the instance is still null then.
        fileLoader = new FileLoader();
        documentCache = new AdIntentLauncher();

        thumbnailCache = new ThumbnailCache();
        pageStore = new ReservedHolder();
        exportManager = new MainHandler();
        printManager = new PrintManager();

        // Picked once, at construction, from the running API level.
        networkState = PlatformCompat.forApiLevel(Build.VERSION.SDK_INT);

        pageStore2 = new PageStore();

        bitmapPool = new BitmapPool();
        downloadQueue = new DownloadQueue();
        DiskCache = new DiskCache();
        ClockSource = new ClockSource();
        fileIndex = new FileIndex();

        networkStates = new NetworkState();
        memoryCache = new CallbackHolder();

        bitmapLoader = new BitmapLoader();
        eventBus = new EventBus();
    }


    /* ******************************************************************* */
    /*  Static accessor methods                                            */
    /* ******************************************************************* */

    public static PageStore getPageStore()
    {
        // Returns pageStore2; the field named pageStore holds a ReservedHolder.
        return getInstance().pageStore2;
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
        // After class initialization the instance is never null, since the static block sets it
        // before any getter can run.
        synchronized (INSTANCE_LOCK)
        {
            return instance;
        }
    }

    public static AdIntentLauncher getDocumentCache()
    {
        return getInstance().documentCache;
    }

    public static ThumbnailCache getThumbnailCache()
    {
        return getInstance().thumbnailCache;
    }

    public static MainHandler getExportManager()
    {
        return getInstance().exportManager;
    }

    public static PrintManager getPrintManager()
    {
        return getInstance().printManager;
    }

    /**
     * Returns networkStates, not the field named networkState.
     */
    public static NetworkState getNetworkState()
    {
        return getInstance().networkStates;
    }

    /**
     * The field named networkState holds the PlatformCompat.
     */
    public static PlatformCompat getPlatformInfo()
    {
        return getInstance().networkState;
    }


    public static EventBus getEventBus()
    {
        return getInstance().eventBus;
    }

    /**
     * Creates the global service locator instance when the class is loaded.
     */
    static
    {
        // Built outside the lock, then published under it.
        final ServiceLocator newInstance = new ServiceLocator();
        synchronized (INSTANCE_LOCK)
        {
            instance = newInstance;
        }
    }
}
