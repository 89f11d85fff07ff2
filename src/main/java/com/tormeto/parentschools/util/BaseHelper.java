/*
 * Base for activity-bound helpers: it keeps the activity and a ResourceUtil built from it, and
 * onDestroy unbinds and clears a ButterKnife Unbinder once, if one was set.
 */
package com.tormeto.parentschools.util;

import android.app.Activity;

import butterknife.Unbinder;

import com.aries.ui.util.ResourceUtil;

public class BaseHelper {
    protected Activity mContext;
    protected Unbinder mUnBinder;//绑定initView，解绑使用
    protected ResourceUtil mResourceUtil;

    public BaseHelper(Activity context) {
        mContext = context;
        mResourceUtil = new ResourceUtil(mContext);
    }

    public void onDestroy() {
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
    }
}
