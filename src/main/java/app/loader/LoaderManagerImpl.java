// Stand-in for the support library's LoaderManager implementation that LoaderHelper drives (plain bodies).
package app.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Every method here has an empty body or returns null, so driving it loads nothing.
 */
final class LoaderManagerImpl extends LoaderManager {
    /**
     * Never set by these methods, so it stays false unless a caller writes it.
     */
    boolean retaining;
    /**
     * Null until a caller assigns it.
     */
    String key;

    /**
     * Empty, so retaining changes nothing.
     */
    void retain() {
    }

    void stop() {
    }

    /**
     * Empty, so no loader is released.
     */
    void destroy() {
    }

    /**
     * Writes nothing to writer.
     */
    void dump(String prefix, PrintWriter writer) {
    }

    /**
     * Always returns null, so callers get no Loader and must not dereference the result.
     */
    @Override
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callback) {
        return null;
    }

    /**
     * Always returns null, as initLoader does.
     */
    @Override
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callback) {
        return null;
    }

    @Override
    public void destroyLoader(int id) {
    }

    /**
     * Always null, whatever the id.
     */
    @Override
    public <D> Loader<D> getLoader(int id) {
        return null;
    }

    @Override
    public void markForRedelivery() {
    }

    /**
     * The four-argument dump also writes nothing.
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }
}
