package app.loader;

import android.support.annotation.Keep;

@Keep
public final class Providers {

    public static final ClickHandler firstProvider;
    public static final TouchHandler secondProvider;
    public static final UrlOpenHandler thirdProvider;
    public static final CloseWebHandler fourthProvider;
    public static final CustomCloseHandler fifthProvider;
    public static final UrlLinkHandler sixthProvider;
    public static final LogMessageHandler seventhProvider;
    public static final TransformHandler eighthProvider;
    public static final SizeHandler ninthProvider;
    public static final ViewHandler tenthProvider;

    static {
        new NoOpCallback();
        firstProvider = new ClickHandler();
        secondProvider = new TouchHandler();
        thirdProvider = new UrlOpenHandler();
        fourthProvider = new CloseWebHandler();
        fifthProvider = new CustomCloseHandler();
        sixthProvider = new UrlLinkHandler();
        seventhProvider = new LogMessageHandler();
        eighthProvider = new TransformHandler();
        ninthProvider = new SizeHandler();
        tenthProvider = new ViewHandler();
    }

}
