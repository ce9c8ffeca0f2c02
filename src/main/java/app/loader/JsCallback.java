// Stand-in for the ad web view as its message handlers and VideoOverlay see it (the members they call only).
package app.loader;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Callers reach the overlays, the context, version info and event dispatch only through these
 * methods, so every implementation must supply all seven.
 */
public interface JsCallback {
    OverlayActivity getOverlay();

    OverlayActivity getExpandedOverlay();

    void setCustomClose(boolean customClose);

    Context getContext();

    VersionInfo getVersionInfo();

    void dispatchEvent(String name, JSONObject event);

    /**
     * Takes a raw HashMap, so the types of its keys and values are not checked.
     */
    void dispatch(String event, HashMap params);

    /**
     * version has no default, so it is null until assigned.
     */
    final class VersionInfo {
        public String version;
    }
}
