/*
 * Extends FileProvider so that, when the provider is created, the fast library is initialised with
 * the application before the normal FileProvider setup runs; if getApplicationContext returns
 * null, it uses FastUtil.getApplication instead.
 */
package com.tormeto.parentschools.util;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.util.FastUtil;

/**
 * <pre>
 *     desc  : 文件提供者
 * </pre>
 */
public class FastFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Application application = (Application) getContext().getApplicationContext();
        if (application == null) {
            application = FastUtil.getApplication();
        }
        FastManager.init(application);
        return super.onCreate();
    }

}
