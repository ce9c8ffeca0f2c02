/*
 * Handles a failed URL request: it builds a message with the URL and the error, runs the warning
 * check, then hands null to the callback's onResult, which completes its future with null.
 */
package app.loader;

final class UrlFailureListener implements RequestResult.ErrorCallback {
    private ResourceCache cache;
    private ResourceCache.UrlLoadCallback callback;
    private String url;

    UrlFailureListener(ResourceCache resourceCache, String url, ResourceCache.UrlLoadCallback urlLoadCallback) {
        this.cache = resourceCache;
        this.url = url;
        this.callback = urlLoadCallback;
    }

    @Override
    public final void onError(BaseException baseException) {
        new StringBuilder("Failed to load URL: ").append(this.url).append("\n").append(baseException.toString());
        ErrorLogger.w();
        this.callback.onResult(null);
    }
}
