// Stand-in for the app framework's ToastUtil (com.aries.library.fast.util): own code written from the app's callers.
package com.aries.library.fast.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toast from any thread.
 */
public class ToastUtil {

    public static void show(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable toast = () -> {
            Application application = FastUtil.getApplication();
            if (application != null) {
                Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
