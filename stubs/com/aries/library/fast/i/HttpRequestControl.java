// Stand-in for the app framework's shared request control (com.aries.library.fast.i): own code written from the app's callers.
package com.aries.library.fast.i;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Reports the result of a page load to the screen that asked for it, on the main thread.
 */
public class HttpRequestControl {

    private volatile int mPageSize = 10;

    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            mPageSize = pageSize;
        }
    }

    public void httpRequestSuccess(IHttpRequestControl control, List<?> data) {
        httpRequestSuccess(control, data, null);
    }

    public void httpRequestSuccess(IHttpRequestControl control, List<?> data, OnHttpRequestListener listener) {
        if (control == null) {
            return;
        }
        runOnMain(() -> {
            control.onLoadSuccess(data, mPageSize);
            if (listener != null) {
                listener.onRequestDone(control, data);
            }
        });
    }

    public void httpRequestError(IHttpRequestControl control, Throwable e) {
        if (control == null) {
            return;
        }
        runOnMain(() -> control.onLoadError(e));
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
