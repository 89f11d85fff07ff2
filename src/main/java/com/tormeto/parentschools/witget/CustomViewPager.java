/*
 * Adds nothing to ViewPager; the two constructors let it be built in code or inflated from XML.
 */
package com.tormeto.parentschools.witget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager for tab pages, declared in layouts by this name.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * Needed for layout inflation, which passes the XML attributes.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
