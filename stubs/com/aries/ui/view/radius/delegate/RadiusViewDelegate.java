// Stand-in for the widget library's radius view delegate (com.aries.ui.view.radius.delegate): own code written from
// the app's callers.
package com.aries.ui.view.radius.delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;

/**
 * Gives its view a rounded background with an optional stroke. Each setter redraws at once;
 * init() redraws too. Layouts may set the app attributes rd_backgroundColor, rd_strokeColor,
 * rd_strokeWidth and rd_radius. A view that sets none of these keeps its own background.
 */
public class RadiusViewDelegate {

    /**
     * Only these four attributes are read here, while the library's delegate also reads others,
     * such as pressed-state colours and per-corner radii.
     */
    private static final String[] ATTR_NAMES = {"rd_backgroundColor", "rd_strokeColor", "rd_strokeWidth", "rd_radius"};

    protected final View mView;
    private int mBackgroundColor;
    private int mStrokeColor;
    private int mStrokeWidth;
    private float mRadius;
    private boolean mActive;

    public RadiusViewDelegate(View view, Context context, AttributeSet attrs) {
        mView = view;
        readAttributes(context, attrs);
        if (mActive) {
            init();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String pkg = context.getPackageName();
        int[] ids = new int[ATTR_NAMES.length];
        int found = 0;
        for (String name : ATTR_NAMES) {
            int id = context.getResources().getIdentifier(name, "attr", pkg);
            if (id != 0) {
                ids[found++] = id;
            }
        }
        if (found == 0) {
            return;
        }
        int[] sorted = Arrays.copyOf(ids, found);
        Arrays.sort(sorted);
        TypedArray array = context.obtainStyledAttributes(attrs, sorted);
        try {
            for (int i = 0; i < ATTR_NAMES.length; i++) {
                int id = context.getResources().getIdentifier(ATTR_NAMES[i], "attr", pkg);
                int index = id != 0 ? Arrays.binarySearch(sorted, id) : -1;
                if (index < 0 || !array.hasValue(index)) {
                    continue;
                }
                mActive = true;
                switch (i) {
                    case 0:
                        mBackgroundColor = array.getColor(index, 0);
                        break;
                    case 1:
                        mStrokeColor = array.getColor(index, 0);
                        break;
                    case 2:
                        mStrokeWidth = array.getDimensionPixelSize(index, 0);
                        break;
                    default:
                        mRadius = array.getDimension(index, 0);
                        break;
                }
            }
        } finally {
            array.recycle();
        }
    }

    public RadiusViewDelegate setBackgroundColor(int color) {
        mBackgroundColor = color;
        return changed();
    }

    public RadiusViewDelegate setStrokeColor(int color) {
        mStrokeColor = color;
        return changed();
    }

    /** Width in pixels; a stroke colour with no width draws 1dp. */
    public RadiusViewDelegate setStrokeWidth(int width) {
        mStrokeWidth = width;
        return changed();
    }

    /** Corner radius in pixels. */
    public RadiusViewDelegate setRadius(float radius) {
        mRadius = radius;
        return changed();
    }

    private RadiusViewDelegate changed() {
        mActive = true;
        init();
        return this;
    }

    /** Rebuilds the background from the current values. */
    public void init() {
        mActive = true;
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        background.setCornerRadius(mRadius);
        if (mStrokeColor != 0) {
            int width = mStrokeWidth > 0 ? mStrokeWidth : Math.max(1, Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1, mView.getResources().getDisplayMetrics())));
            background.setStroke(width, mStrokeColor);
        }
        mView.setBackground(background);
    }
}
