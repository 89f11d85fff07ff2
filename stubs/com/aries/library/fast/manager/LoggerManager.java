// Stand-in for the app framework's LoggerManager (com.aries.library.fast.manager): own code written from the app's
// callers.
package com.aries.library.fast.manager;

import android.util.Log;

/**
 * Error log; a null message is logged as "null".
 */
public class LoggerManager {

    private static final String TAG = "FastLib";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
