/*
 * Picks a cache implementation from the platform level and forwards trim and caching calls to it.
 * From KITKAT up, ApiImageCache hands bitmaps to a DiskCacheImpl and wraps an optional ViewCreator
 * in a CacheListener; below that, LegacyImageCache only records the trim level and keeps no
 * bitmaps. After the no-argument constructor, impl is null, so trimMemory and cacheBitmap throw
 * NullPointerException.
 */
package app.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class ImageCache
{
    private CacheImpl impl;

    public ImageCache(Activity context)
    {
        // The byte argument only reaches the package-visible constructor; its value is ignored.
        impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new ApiImageCache(context) : new LegacyImageCache((byte)0);
    }

    public final void trimMemory()
    {
        // Every trim from this class uses level 1.
        impl.trimMemory(1);
    }

    public final void cacheBitmap(String url, Bitmap bitmap)
    {
        // No ViewCreator is passed from here, so ApiImageCache builds no CacheListener on this
        // path.
        impl.cacheBitmap(url, bitmap, null);
    }

    interface CacheImpl
    {
        void trimMemory(int level);

        void cacheBitmap(String url, Bitmap bitmap, ViewCreator viewCreator);
    }

    static final class ApiImageCache implements CacheImpl
    {
        private final DiskCacheImpl diskCache;

        ApiImageCache(Context context)
        {
            diskCache = new DiskCacheImpl(context);
        }

        @Override
        public final void trimMemory(int level)
        {
            diskCache.trimMemory(level);
        }

        @Override
        public final void cacheBitmap(String url, Bitmap bitmap, ViewCreator viewCreator)
        {
            CacheListener cacheListener = null;

            // Without a ViewCreator the disk cache receives a null listener.
            if(viewCreator != null)
            {
                cacheListener = new CacheListener(this, viewCreator);
            }
            diskCache.cacheBitmap(url, bitmap, cacheListener);
        }
    }

    static final class LegacyImageCache implements CacheImpl
    {
        private int level;
        private int threshold;
        private int mode;

        private LegacyImageCache()
        {
            // trimMemory later replaces only level, so threshold and mode keep these starting
            // values.
            level = 2;
            threshold = 2;
            mode = 1;
        }

        LegacyImageCache(byte unused)
        {
            this();
        }

        @Override
        public final void trimMemory(int level)
        {
            this.level = level;
        }

        @Override
        public final void cacheBitmap(String url, Bitmap bitmap, ViewCreator viewCreator)
        {
        }
    }

    public ImageCache()
    {
        impl = null;
    }

    public interface ViewCreator
    {
        View createView(View parent, String name, Context context, AttributeSet attrs);
    }
}
