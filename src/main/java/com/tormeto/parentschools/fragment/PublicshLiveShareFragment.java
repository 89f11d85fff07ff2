/*
 * Builds a two-tab screen of LiveShareFragment pages. initView adds the titles 我的 and 全部 and
 * creates one page per title. TabLayoutManager then links the sliding tab bar and the
 * CustomViewPager to the two lists by position. setTitleBar makes no change to the title bar.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.witget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class PublicshLiveShareFragment extends FastTitleFragment{

    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;
    /**
     * Tab titles, kept in the same order as listFragment so that each title and page share an
     * index.
     */
    private List<String> courseTagList = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();

    public static PublicshLiveShareFragment newInstance() {
        PublicshLiveShareFragment fragment = new PublicshLiveShareFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_live_publicsh;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Items are only appended here, so the two-tab layout relies on initView running once per
        // instance.
        courseTagList.add("我的");
        courseTagList.add("全部");
        tabLayoutNotice = mContentView.findViewById(R.id.tabLayout_notice);
        vpContentFastLib = mContentView.findViewById(R.id.vp_contentFastLib);
        for (int i = 0; i < courseTagList.size(); i++) {
            // Every page gets true as the first argument; the second is true only for index 0, the
            // 我的 tab.
            listFragment.add(LiveShareFragment.newInstance(true, i == 0));
        }
        TabLayoutManager.getInstance().setSlidingTabData(this, tabLayoutNotice, vpContentFastLib, courseTagList, listFragment);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

}
