// Stand-in for the ad SDK's web-view client that PlatformCompat.createRenderer builds.
package app.loader;

class Renderer {
    /**
     * Ignores both arguments and stores nothing.
     */
    Renderer(JsContext context, boolean flag) {
    }
}
