// Stand-in for the widget library's ResourceUtil (com.aries.ui.util): own code written from the app's callers.
package com.aries.ui.util;

import android.app.Activity;
import android.content.Context;

/**
 * Resource access bound to a context; the app only creates it.
 */
public class ResourceUtil {

    /**
     * This stub only keeps the context and has no lookups, unlike the library's ResourceUtil,
     * which reads text, colours and drawables.
     */
    private final Context mContext;

    public ResourceUtil(Activity context) {
        mContext = context;
    }
}
