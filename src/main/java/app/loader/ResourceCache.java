/*
 * Keeps one NetworkQueue shared by all instances, created lazily under a lock; UrlLoadCallback
 * completes a future with a loaded string.
 */
package app.loader;

import android.content.Context;
import android.support.annotation.Keep;

@Keep public final class ResourceCache {
    static NetworkQueue queue;
    private static final Object LOCK = new Object();

    static {
        new EmptyHolder();
    }

    public ResourceCache(Context context) {
        queue = getQueue(context);
    }

    private static NetworkQueue getQueue(Context context) {
        NetworkQueue result;
        synchronized (LOCK) {
            // The null check runs inside the lock, so concurrent constructors create just one
            // queue, and it is built from the application context rather than the caller's
            // context.
            if (queue == null) {
                queue = NetworkQueueFactory.create(context.getApplicationContext());
            }
            result = queue;
        }
        return result;
    }

    final class UrlLoadCallback<T> extends ResultFuture<T> implements RequestResult.StringCallback {
        private ResourceCache outer;

        private UrlLoadCallback() {
            super();
            this.outer = ResourceCache.this;
        }

        UrlLoadCallback(byte b) {
            this();
        }

        @Override
        public final void onResult(String result) {
            super.complete((T) result);
        }
    }
}
