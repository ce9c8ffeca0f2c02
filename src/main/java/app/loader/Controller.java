// Stand-in for the ad SDK's web-chrome client that PlatformCompat.createController builds.
package app.loader;

class Controller {
    /**
     * The constructor discards the JsContext; instances hold no state.
     */
    Controller(JsContext context) {
    }
}
