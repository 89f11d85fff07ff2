// Stand-in for the widget library's tab colours (com.aries.ui.view.tab): own code written from the app's callers.
package com.aries.ui.view.tab;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Tab colours: the theme's accent colour for the selected tab, grey for the others.
 */
final class TabColors {

    static final int UNSELECTED = 0xFF999999;

    private TabColors() {
    }

    static int selected(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return array.getColor(0, 0xFF2196F3);
        } finally {
            array.recycle();
        }
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
