// Stand-in for the app framework's FastTitleActivity (com.aries.library.fast.module.activity): own code written from
// the app's callers.
package com.aries.library.fast.module.activity;

import android.os.Bundle;
import android.view.View;

import com.aries.library.fast.module.FastTitleDelegate;
import com.aries.ui.view.title.TitleBarView;

/**
 * Activity with a title bar (id titleBar_headFastLib) whose left arrow goes back. setTitleBar
 * runs after initView.
 */
public abstract class FastTitleActivity extends FastBaseActivity {

    private FastTitleDelegate mFastTitle;

    public abstract void setTitleBar(TitleBarView titleBar);

    @Override
    View fastWrapContentView(View content) {
        mFastTitle = new FastTitleDelegate(this, content);
        mFastTitle.setBackAction(this, v -> onBackPressed());
        return mFastTitle.rootView;
    }

    @Override
    void fastOnViewReady(Bundle savedInstanceState) {
        setTitleBar(mFastTitle.titleBar);
    }
}
