// Stand-in for the app framework's FastUtil (com.aries.library.fast.util): own code written from the app's callers.
package com.aries.library.fast.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aries.library.fast.FastManager;

/**
 * Starting activities and finding the Application.
 */
public class FastUtil {

    public static void startActivity(Context context, Class<? extends Activity> activity) {
        startActivity(context, activity, null);
    }

    /** The bundle's entries become the intent's extras. */
    public static void startActivity(Context context, Class<? extends Activity> activity, Bundle bundle) {
        Intent intent = new Intent(context, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The Application, also before FastManager.init has run. */
    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        Application application = FastManager.getApplication();
        if (application != null) {
            return application;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
