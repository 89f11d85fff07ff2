// Stand-in for the widget library's RadiusRelativeLayout (com.aries.ui.view.radius): own code written from the app's callers.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aries.ui.view.radius.delegate.RadiusViewDelegate;

/**
 * RelativeLayout with a rounded background driven by its delegate.
 */
public class RadiusRelativeLayout extends RelativeLayout {

    private final RadiusViewDelegate mDelegate;

    public RadiusRelativeLayout(Context context) {
        this(context, null);
    }

    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RadiusViewDelegate(this, context, attrs);
    }

    public RadiusViewDelegate getDelegate() {
        return mDelegate;
    }
}
