/*
 * Lecture hall screen with one ParentClassFragment2 per tab title. The titles come from the static
 * MainActivity.courseTagList, and the titles and fragments are handed to TabLayoutManager, which
 * wires the sliding tab to the pager.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.fragment.ParentClassFragment2;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ParentClassActivity
 * @Description 家庭教育大讲堂
 */

public class ParentClassActivity extends FastTitleActivity {
    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;
    private List<String> courseTagList;
    private List<Fragment> listFragment = new ArrayList<>();

    @Override
    public void beforeSetContentView() {
        // Takes the same list object held by MainActivity, so it must already be filled before
        // initView loops over it.
        courseTagList = MainActivity.courseTagList;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("家庭教育大讲堂")
                .setOnLeftTextClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_parent_class;
    }

    // 初始化控件/获取数据
    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayoutNotice = findViewById(R.id.tabLayout_notice);
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);
        // 初始化列表
        for (int i = 0; i < courseTagList.size(); i++) {
            // Each fragment receives its own tab title, so fragment i matches tab i.
            listFragment.add(ParentClassFragment2.newInstance(courseTagList.get(i)));
        }
        // 初始化适配器
        TabLayoutManager.getInstance().setSlidingTabData(this, tabLayoutNotice, vpContentFastLib, courseTagList, listFragment);
    }
}
