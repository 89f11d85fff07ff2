// Stand-in for the app framework's FastManager (com.aries.library.fast): own code written from the app's callers.
package com.aries.library.fast;

import android.app.Application;

import com.aries.library.fast.i.HttpRequestControl;
import com.aries.library.fast.util.FastStackUtil;

/**
 * Keeps the Application, tracks open activities for FastStackUtil and hands out the shared
 * request control that fills paged lists.
 */
public class FastManager {

    private static volatile FastManager sInstance;
    private static Application sApplication;

    private final HttpRequestControl mHttpRequestControl = new HttpRequestControl();

    private FastManager() {
    }

    public static FastManager getInstance() {
        if (sInstance == null) {
            synchronized (FastManager.class) {
                if (sInstance == null) {
                    sInstance = new FastManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Safe to call more than once; a new Application (a new process or test) is registered again.
     */
    public static synchronized void init(Application application) {
        if (application == null || application == sApplication) {
            return;
        }
        sApplication = application;
        FastStackUtil.getInstance().register(application);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public HttpRequestControl getHttpRequestControl() {
        return mHttpRequestControl;
    }

    /**
     * Page size of every paged list; App keeps it equal to its own page size.
     */
    public FastManager setPageSize(int pageSize) {
        mHttpRequestControl.setPageSize(pageSize);
        return this;
    }
}
