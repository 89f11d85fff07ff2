// Stand-in for the widget library's NavigationBarUtil (com.aries.ui.helper.navigation): own code written from the
// app's callers.
package com.aries.ui.helper.navigation;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides the navigation bar of an activity (hidden: immersive, a swipe shows it for a
 * moment).
 */
public class NavigationBarUtil {

    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public static void hideNavigationBar(Activity activity, boolean hide) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(hide ? flags | HIDE_FLAGS : flags & ~HIDE_FLAGS);
    }
}
