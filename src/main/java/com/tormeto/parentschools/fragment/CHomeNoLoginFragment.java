/*
 * Shows a "我的" page for a visitor who is not signed in, whose single login button finishes the
 * host activity and opens LoginActivity.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.util.NoDoubleListener;

public class CHomeNoLoginFragment extends FastTitleFragment {

    public static CHomeNoLoginFragment newInstance() {
        Bundle args = new Bundle();
        CHomeNoLoginFragment fragment = new CHomeNoLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("我的");
    }

    @Override public int getContentLayout() {
        return R.layout.fargment_home_c_no_login;
    }

    @Override public void initView(Bundle savedInstanceState) {
        mContentView.findViewById(R.id.tv_login).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The host activity is finished first, so going back from the login screen does
                // not return to this page.
                getActivity().finish();
                FastUtil.startActivity(mContext, LoginActivity.class);
            }
        });
    }

}
