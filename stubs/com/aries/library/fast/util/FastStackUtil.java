// Stand-in for the app framework's FastStackUtil (com.aries.library.fast.util): own code written from the app's
// callers.
package com.aries.library.fast.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity of the app (through the Application's lifecycle callbacks, so
 * activities on any base are included) and can close them all.
 */
public class FastStackUtil {

    private static volatile FastStackUtil sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static FastStackUtil getInstance() {
        if (sInstance == null) {
            synchronized (FastStackUtil.class) {
                if (sInstance == null) {
                    sInstance = new FastStackUtil();
                }
            }
        }
        return sInstance;
    }

    /** Starts tracking the activities of this Application; called by FastManager.init. */
    public synchronized void register(Application application) {
        mActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (FastStackUtil.this) {
                    mActivities.remove(activity);
                    mActivities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (FastStackUtil.this) {
                    if (mActivities.remove(activity)) {
                        mActivities.add(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (FastStackUtil.this) {
                    mActivities.remove(activity);
                }
            }
        });
    }

    /** The activity shown last, or null. */
    public synchronized Activity getCurrent() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every open activity. */
    public void popAll() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(mActivities);
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
