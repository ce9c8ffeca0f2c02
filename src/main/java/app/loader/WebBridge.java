// Stand-in for the ad web view's event channel that VideoOverlay and NoOpCallback use.
package app.loader;

import java.util.HashMap;

public interface WebBridge {
    void dispatch(String event, HashMap params);
}
