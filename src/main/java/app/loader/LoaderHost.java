// Stand-in for the support library's fragment host that LoaderHelper reads (the members it uses only).
package app.loader;

import android.support.v4.app.LoaderManager;

import java.util.ArrayList;

class LoaderHost<E> {
    /**
     * Created with the host and final, so it is never replaced.
     */
    final Manager manager = new Manager();
    boolean retainLoaders, loadersStarted;
    LoaderManagerImpl loaderGroup;
    /**
     * Maps String keys to LoaderManager values, and is null until assigned.
     */
    PairArrayMap<String, LoaderManager> allLoaderGroups;
    // the table and decoder of a hidden string; empty here
    static final byte[] decodeTable = {};

    /**
     * Returns the empty string whatever bytes it gets.
     */
    static String decode(byte a, byte b, byte c) {
        return "";
    }

    static final class Manager {
        /**
         * A raw list that is null until assigned.
         */
        ArrayList activeItems;
    }
}
