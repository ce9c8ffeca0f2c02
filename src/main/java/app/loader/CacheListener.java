// Stand-in for the callback ImageCache.ApiImageCache hands to DiskCacheImpl (a type only).
package app.loader;

final class CacheListener {
    /**
     * The constructor keeps neither the cache nor the view creator.
     */
    CacheListener(ImageCache.ApiImageCache cache, ImageCache.ViewCreator viewCreator) {
    }
}
