// Stand-in for the widget library's StatusBarUtil (com.aries.ui.util): own code written from the app's callers.
package com.aries.ui.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows or hides the status bar of an activity.
 */
public class StatusBarUtil {

    public static void hideStatusBar(Activity activity, boolean hide) {
        if (hide) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
