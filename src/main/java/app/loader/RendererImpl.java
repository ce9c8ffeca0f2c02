// Stand-in for the level-11 variant of Renderer that PlatformCompat.Compat11 builds.
package app.loader;

final class RendererImpl extends Renderer {
    /**
     * Passes both arguments to Renderer, which ignores them.
     */
    RendererImpl(JsContext context, boolean flag) {
        super(context, flag);
    }
}
