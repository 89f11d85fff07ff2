// Stand-in for the app framework's FastTitleFragment (com.aries.library.fast.module.fragment): own code written from
// the app's callers.
package com.aries.library.fast.module.fragment;

import android.os.Bundle;
import android.view.View;

import com.aries.library.fast.module.FastTitleDelegate;
import com.aries.ui.view.title.TitleBarView;

/**
 * Page with a title bar above its content (no back arrow). setTitleBar runs after initView; a
 * bar that it leaves empty is hidden, as the page then sits under its host's own bar.
 */
public abstract class FastTitleFragment extends FastBaseFragment {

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
        mFastTitle.hideIfUnused();
    }
}
