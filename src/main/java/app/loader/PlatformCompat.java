/*
 * Chooses a set of platform-level behaviours from an Android API level: forApiLevel returns the
 * deepest matching class in a chain where each newer level extends the one below it. Each level
 * overrides only what it changes and inherits the rest, and the base class supplies defaults that
 * return false, null, an empty string or fixed numbers. The WebView setup, download,
 * hardware-acceleration, layer, pause and layout-listener calls take effect only from the level
 * whose override does the work. Query-name parsing is done by hand in the base class through
 * reflective calls, and from Compat11 upward it is handed to Uri.
 */
package app.loader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The base class is the fallback for levels below GINGERBREAD, where every hook is a no-op
 * reporting false; overrides return true after applying their change.
 */
@Keep
public class PlatformCompat {
    /**
     * Deltas read by decodeString: each character after the first is the previous one plus the
     * entry at the current offset plus 2.
     */
    private static final byte[] decodeTable = {23, 16, 61, 126, 0, -21, 15, -1, -4, -11, 3, -9, -11, 19, -23, -53, 60, -13, 11, -9, -59, 35, 31, -4, -11, 3, -9, -9, 7, -9, 11, -14};
    private static int counter = 0;
    private static int seed = 1;

    /**
     * The byte argument is ignored; Compat9 chains through this constructor, so every subclass
     * instance is built through the private one.
     */
    PlatformCompat(byte b) {
        this();
    }

    private PlatformCompat() {
    }

    /**
     * Produces 16 - lengthCode characters (lengthCode 13 gives 3), starting from valueCode + 106
     * and reading the table from offsetCode + 4, one entry per added character. Callers must pick
     * codes that keep the reads inside decodeTable.
     */
    private static String decodeString(byte valueCode, byte offsetCode, byte lengthCode) {
        int length = 16 - lengthCode;
        byte[] table = decodeTable;
        int offset = offsetCode + 4;
        int position = -1;
        int value = valueCode + 106;
        byte[] decoded = new byte[length];
        int last = length - 1;
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                // A hibyte of 0 makes each char equal to its byte masked to 0 to 255, so negative
                // bytes still map to single characters.
                return new String(decoded, 0);
            }
            byte delta = table[offset];
            offset++;
            value = delta + value + 2;
            int step = counter + 123;
            seed = step % 128;
        }
    }

    /**
     * Levels are tested from highest to lowest, so the first match wins; for example 17 fails
     * KITKAT (19) and JELLY_BEAN_MR2 (18), matches JELLY_BEAN_MR1 and yields Compat17, which also
     * carries the Compat16, Compat14, Compat11 and Compat9 overrides.
     */
    public static PlatformCompat forApiLevel(int apiLevel) {
        if (apiLevel >= Build.VERSION_CODES.KITKAT) {
            return new Compat19();
        }
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new Compat18();
        }
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new Compat17();
        }
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
            return new Compat16();
        }
        if (apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new Compat14();
        }
        if (apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
            return new Compat11();
        }
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            return new Compat9();
        }
        return new PlatformCompat();
    }

    /**
     * The base gives 5, and Compat18 with its Compat19 subclass give 14.
     */
    public int getRevision() {
        return 5;
    }

    /**
     * Compat9 and every level built on it return 6 instead.
     */
    public int getFeatureLevel() {
        return 0;
    }

    /**
     * Compat9 and every level built on it return 7 instead.
     */
    public int getPriority() {
        return 1;
    }

    /**
     * Levels below 17 get an empty string; Compat17 reads the platform default user agent.
     */
    public String getUserAgent(Context context) {
        return "";
    }

    // Collects the decoded parameter names of the encoded query.
    public Set<String> parseQueryParameterNames(Uri uri) {
        try {
            // Opaque URIs have no hierarchical query part, so they yield an empty set without
            // parsing.
            if (uri.isOpaque()) {
                return Collections.emptySet();
            }
            String query = uri.getEncodedQuery();
            if (query == null) {
                int step = counter + 23;
                seed = step % 128;
                return Collections.emptySet();
            }
            // LinkedHashSet keeps names in first-seen order and stores a repeated name once.
            Set<String> names = new LinkedHashSet<>();
            int start = 0;
            int step = counter + 17;
            seed = step % 128;
            while (true) {
                // The current parameter runs from start to the next '&'.
                int end = query.indexOf('&', start);
                if (end == -1) {
                    try {
                        // With no further '&', end is taken from a no-argument method called
                        // reflectively on the query, with class and method names produced by
                        // decodeString; an exception from the call is rethrown as its cause.
                        end = (Integer) Class.forName(decodeString(decodeTable[4], (byte) (decodeTable[4] | 8), decodeTable[4]).intern())
                                .getMethod(decodeString((byte) (decodeTable[10] - 1), decodeTable[0], (byte) (decodeTable[18] - 1)).intern())
                                .invoke(query);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
                // The '=' search is not bounded by end, so an '=' found in a later parameter is
                // treated as absent. In "b&c=2" the first pass has end 1 and '=' at 3, so
                // separator becomes 1 and the name is "b".
                int separator = query.indexOf('=', start);
                if (separator <= end) {
                    int nextStep = seed + 9;
                    counter = nextStep % 128;
                    // In "a=1&b" the second pass starts at 4 and finds no '=', so -1 is replaced
                    // by end and the whole segment becomes the name.
                    if (separator == -1) {
                        separator = end;
                    }
                } else {
                    separator = end;
                }
                String name;
                try {
                    // A two-int method, looked up by decoded names, is invoked on the query with
                    // start and separator to get the raw name text.
                    name = (String) Class.forName(decodeString(decodeTable[4], (byte) (decodeTable[4] | 8), decodeTable[4]).intern())
                            .getMethod(decodeString((byte) -decodeTable[11], decodeTable[4], decodeTable[28]).intern(), int.class, int.class)
                            .invoke(query, start, separator);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Percent escapes are decoded before adding, so "a%20b" and "a b" end up as one
                // entry.
                names.add(Uri.decode(name));
                // Steps over the '&' to the first character of the next parameter.
                start = end + 1;
                int queryLength;
                try {
                    queryLength = (Integer) Class.forName(decodeString(decodeTable[4], (byte) (decodeTable[4] | 8), decodeTable[4]).intern())
                            .getMethod(decodeString((byte) (decodeTable[10] - 1), decodeTable[0], (byte) (decodeTable[18] - 1)).intern())
                            .invoke(query);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Parsing stops once start reaches the value from the reflective no-argument call;
                // callers get a read-only view of the set.
                if (start >= queryLength) {
                    return Collections.unmodifiableSet(names);
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler, and
            // the original throwable, checked or not, reaches the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Compat11 and later return RendererImpl instead.
     */
    public Renderer createRenderer(JsContext jsContext, boolean flag) {
        return new Renderer(jsContext, flag);
    }

    /**
     * The settings, download, window, layer and pause/resume hooks below all do nothing and report
     * false until an override applies them.
     */
    public boolean configureSettings(Context context, WebSettings webSettings) {
        return false;
    }

    public boolean configureDownload(DownloadManager.Request request) {
        return false;
    }

    public boolean enableHardwareAcceleration(Window window) {
        return false;
    }

    public boolean enableLayer(JsContext jsContext) {
        return false;
    }

    public boolean disableLayer(JsContext jsContext) {
        return false;
    }

    public boolean pauseView(JsContext jsContext) {
        return false;
    }

    public boolean resumeView(JsContext jsContext) {
        return false;
    }

    /**
     * Guards against a missing window, decor view or observer, then defers to
     * removeGlobalLayoutListener so that a subclass's removal call is used; jsContext is passed as
     * the listener itself.
     */
    public void removeLayoutListener(Activity activity, JsContext jsContext) {
        Window window = activity.getWindow();
        if (!(window == null || window.getDecorView() == null)) {
            if (window.getDecorView().getViewTreeObserver() != null) {
                removeGlobalLayoutListener(window.getDecorView().getViewTreeObserver(), jsContext);
            }
        }
    }

    public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, JsContext jsContext) {
        // removeGlobalOnLayoutListener is the older name of the removal call, used for levels
        // below JELLY_BEAN.
        viewTreeObserver.removeGlobalOnLayoutListener(jsContext);
    }

    /**
     * No controller below HONEYCOMB; Compat11 supplies Controller and Compat14 WebViewController.
     */
    public Controller createController(JsContext jsContext) {
        return null;
    }

    /**
     * The unchecked cast to T lets any throwable leave without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Adds nothing, so KITKAT and later behave exactly like Compat18.
     */
    static final class Compat19 extends Compat18 {
    }

    static class Compat18 extends Compat17 {
        @Override
        public final int getRevision() {
            return 14;
        }
    }

    static class Compat17 extends Compat16 {
        @Override
        public final boolean configureSettings(Context context, WebSettings webSettings) {
            // The super call runs Compat11's cache, database, storage and zoom setup first, so
            // dropping it would lose all of that from level 17 up.
            super.configureSettings(context, webSettings);
            // This setter exists from level 17, which is why it lives here.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            return true;
        }

        @Override
        public final String getUserAgent(Context context) {
            // WebSettings.getDefaultUserAgent needs level 17 and a Context only, so no WebView has
            // to be created.
            return WebSettings.getDefaultUserAgent(context);
        }
    }

    static class Compat16 extends Compat14 {
        @Override
        public final void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, JsContext jsContext) {
            // removeOnGlobalLayoutListener is the level 16 replacement for the older call in the
            // base class.
            viewTreeObserver.removeOnGlobalLayoutListener(jsContext);
        }

        @Override
        public final void removeLayoutListener(Activity activity, JsContext jsContext) {
            // Repeats the null guards and calls the newer removal method directly instead of going
            // through removeGlobalLayoutListener.
            Window window = activity.getWindow();
            if (!(window == null || window.getDecorView() == null)) {
                if (window.getDecorView().getViewTreeObserver() != null) {
                    window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(jsContext);
                }
            }
        }
    }

    static class Compat14 extends Compat11 {
        @Override
        public final Controller createController(JsContext jsContext) {
            return new WebViewController(jsContext);
        }
    }

    static class Compat11 extends Compat9 {
        @Override
        public boolean configureSettings(Context context, WebSettings webSettings) {
            // The app cache is configured only when a cache directory is available; the database
            // and DOM storage settings apply either way.
            if (context.getCacheDir() != null) {
                webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
                webSettings.setAppCacheMaxSize(0);
                webSettings.setAppCacheEnabled(true);
            }
            // The database path is a fixed name resolved inside the app's own database directory.
            webSettings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            return true;
        }

        @Override
        public final boolean enableHardwareAcceleration(Window window) {
            // Passed as both value and mask so only that bit changes.
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            return true;
        }

        @Override
        public final boolean disableLayer(JsContext jsContext) {
            // Clears any layer, undoing enableLayer.
            jsContext.setLayerType(View.LAYER_TYPE_NONE, null);
            return true;
        }

        @Override
        public final boolean enableLayer(JsContext jsContext) {
            // Forces a software layer on the view.
            jsContext.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            return true;
        }

        @Override
        public final boolean pauseView(JsContext jsContext) {
            jsContext.onPause();
            return true;
        }

        @Override
        public final boolean resumeView(JsContext jsContext) {
            jsContext.onResume();
            return true;
        }

        @Override
        public Controller createController(JsContext jsContext) {
            return new Controller(jsContext);
        }

        @Override
        public final Set<String> parseQueryParameterNames(Uri uri) {
            // The platform parser replaces the manual base-class loop from this level up.
            return uri.getQueryParameterNames();
        }

        @Override
        public final Renderer createRenderer(JsContext jsContext, boolean flag) {
            return new RendererImpl(jsContext, flag);
        }

        @Override
        public final boolean configureDownload(DownloadManager.Request request) {
            // Makes the file visible to the media scanner and keeps the notification shown during
            // the download and after it completes.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            return true;
        }
    }

    static class Compat9 extends PlatformCompat {
        Compat9() {
            super((byte) 0);
        }

        @Override
        public final int getPriority() {
            return 7;
        }

        @Override
        public final int getFeatureLevel() {
            return 6;
        }

        @Override
        public boolean configureDownload(DownloadManager.Request request) {
            // The pre-HONEYCOMB way to show progress; Compat11 replaces it with the visibility
            // setting.
            request.setShowRunningNotification(true);
            return true;
        }
    }
}
