/*
 * A WebView subclass with the two usual constructors, one for code and one for layout inflation.
 * It also declares two nested callback types: MessageHandler, whose handle does nothing by
 * default, and Callback, a single method that takes a JsCallback and a HashMap of data.
 */
package com.garvitor.visscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;

import app.loader.JsCallback;

/**
 * The app's WebView (help pages). Its nested types are those the ad web-view message handlers in
 * app.loader (reached by no job) are written against.
 */
public class GarvitorWebView extends WebView {
    public GarvitorWebView(Context context) {
        super(context);
    }

    public GarvitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A handler of one web message. */
    public interface MessageHandler {
        /**
         * An implementation that does not override handle ignores the message.
         */
        default void handle(JsCallback callback, HashMap params) {
        }
    }

    public interface Callback {
        void onMessage(JsCallback callback, HashMap data);
    }
}
