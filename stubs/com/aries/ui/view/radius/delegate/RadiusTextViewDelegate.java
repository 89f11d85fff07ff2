// Stand-in for the widget library's RadiusTextViewDelegate (com.aries.ui.view.radius.delegate): own code written from
// the app's callers.
package com.aries.ui.view.radius.delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Radius delegate of a TextView: the same rounded background, plus the text colour.
 */
public class RadiusTextViewDelegate extends RadiusViewDelegate {

    public RadiusTextViewDelegate(TextView view, Context context, AttributeSet attrs) {
        super(view, context, attrs);
    }

    public RadiusTextViewDelegate setTextColor(int color) {
        ((TextView) mView).setTextColor(color);
        return this;
    }

    @Override
    public RadiusTextViewDelegate setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        return this;
    }

    @Override
    public RadiusTextViewDelegate setStrokeColor(int color) {
        super.setStrokeColor(color);
        return this;
    }

    @Override
    public RadiusTextViewDelegate setStrokeWidth(int width) {
        super.setStrokeWidth(width);
        return this;
    }

    @Override
    public RadiusTextViewDelegate setRadius(float radius) {
        super.setRadius(radius);
        return this;
    }
}
