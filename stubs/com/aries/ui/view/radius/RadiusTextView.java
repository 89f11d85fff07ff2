// Stand-in for the widget library's RadiusTextView (com.aries.ui.view.radius): own code written from the app's callers.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;

/**
 * TextView with a rounded background driven by its delegate.
 */
public class RadiusTextView extends TextView {

    private final RadiusTextViewDelegate mDelegate;

    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RadiusTextViewDelegate(this, context, attrs);
    }

    public RadiusTextViewDelegate getDelegate() {
        return mDelegate;
    }
}
