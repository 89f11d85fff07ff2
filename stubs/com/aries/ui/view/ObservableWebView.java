// Stand-in for the widget library's ObservableWebView (com.aries.ui.view): own code written from the app's callers.
package com.aries.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView used by the detail screens; the app only uses the WebView API.
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
