/*
 * Creates one instance of each handler type and exposes them as final static fields.
 */
package app.loader;

import android.support.annotation.Keep;

@Keep
public final class Providers {

    public static final ClickHandler clickHandler;
    public static final TouchHandler touchHandler;
    public static final UrlOpenHandler urlOpenHandler;
    public static final CloseWebHandler closeWebHandler;
    public static final CustomCloseHandler customCloseHandler;
    public static final UrlLinkHandler urlLinkHandler;
    public static final LogMessageHandler logMessageHandler;
    public static final TransformHandler transformHandler;
    public static final SizeHandler sizeHandler;
    public static final ViewHandler viewHandler;

    static {
        new NoOpHandler();
        // The fields are assigned in this order when Providers is first initialized. That happens
        // once per class loader, so every caller shares the same instances.
        clickHandler = new ClickHandler();
        touchHandler = new TouchHandler();
        urlOpenHandler = new UrlOpenHandler();
        closeWebHandler = new CloseWebHandler();
        customCloseHandler = new CustomCloseHandler();
        urlLinkHandler = new UrlLinkHandler();
        logMessageHandler = new LogMessageHandler();
        transformHandler = new TransformHandler();
        sizeHandler = new SizeHandler();
        viewHandler = new ViewHandler();
    }

}
