// Stand-in for the app framework's FastTitleRefreshLoadFragment (com.aries.library.fast.module.fragment): own code
// written from the app's callers.
package com.aries.library.fast.module.fragment;

import android.os.Bundle;
import android.view.View;

import com.aries.library.fast.module.FastTitleDelegate;
import com.aries.ui.view.title.TitleBarView;

/**
 * Title bar plus pull-to-refresh, load-more list; setTitleBar runs after initView and before
 * the first loadData.
 */
public abstract class FastTitleRefreshLoadFragment<T> extends FastRefreshLoadFragment<T> {

    private FastTitleDelegate mFastTitle;

    public abstract void setTitleBar(TitleBarView titleBar);

    @Override
    View fastWrapContentView(View content) {
        mFastTitle = new FastTitleDelegate(requireContext(), content);
        return mFastTitle.rootView;
    }

    @Override
    void fastOnViewReady(Bundle savedInstanceState) {
        setTitleBar(mFastTitle.titleBar);
        super.fastOnViewReady(savedInstanceState);
    }
}
