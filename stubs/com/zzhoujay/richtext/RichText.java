// Stand-in for the RichText HTML rendering library (com.zzhoujay.richtext, not served here): the
// app only sets up its cache folder, which this keeps under the app's cache dir.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {

    private static File cacheDir;

    private RichText() {
    }

    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "_rt");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Stored only; no image cache uses it here.
        cacheDir = dir;
    }
}
