package com.garvitor.visscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView (help pages).
 */
public class GarvitorWebView extends WebView {
    public GarvitorWebView(Context context) {
        super(context);
    }

    public GarvitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
