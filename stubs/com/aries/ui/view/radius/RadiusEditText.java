// Stand-in for the widget library's RadiusEditText (com.aries.ui.view.radius): own code written from the app's callers.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;

/**
 * EditText with a rounded background driven by its delegate.
 */
public class RadiusEditText extends EditText {

    private final RadiusTextViewDelegate mDelegate;

    public RadiusEditText(Context context) {
        this(context, null);
    }

    public RadiusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RadiusTextViewDelegate(this, context, attrs);
    }

    public RadiusTextViewDelegate getDelegate() {
        return mDelegate;
    }
}
