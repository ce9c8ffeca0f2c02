// Stand-in for the level-14 variant of Controller that PlatformCompat.Compat14 builds.
package app.loader;

final class WebViewController extends Controller {
    /**
     * Only passes the JsContext on to Controller's constructor; it adds no behaviour of its own.
     */
    WebViewController(JsContext context) {
        super(context);
    }
}
