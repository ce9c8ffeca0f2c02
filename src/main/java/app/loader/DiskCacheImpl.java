// Stand-in for the cache implementation ImageCache.ApiImageCache delegates to (plain bodies).
package app.loader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Every method has an empty body: the context is not kept, the trim level is ignored, and
 * cacheBitmap stores nothing.
 */
final class DiskCacheImpl {
    DiskCacheImpl(Context context) {
    }

    void trimMemory(int level) {
    }

    void cacheBitmap(String url, Bitmap bitmap, CacheListener listener) {
    }
}
