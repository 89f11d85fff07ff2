/*
 * Adds only a four-argument constructor that passes everything to GridLayoutManager and changes no
 * behaviour.
 */
package com.tormeto.parentschools.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid for lists placed inside scroll views: GridLayoutManager measures itself from all of its
 * rows when the parent leaves the height open, so the list shows at full height.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * With reverseLayout true, items are laid out from the end.
     */
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
