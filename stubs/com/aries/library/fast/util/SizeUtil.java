// Stand-in for the app framework's SizeUtil (com.aries.library.fast.util): own code written from the app's callers.
package com.aries.library.fast.util;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp and sp to pixels, rounded.
 */
public class SizeUtil {

    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    private static DisplayMetrics metrics() {
        Application application = FastUtil.getApplication();
        return application != null ? application.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }
}
