/*
 * Shows the feedback list as a two-tab screen, "我的" (mine) and "全部" (all), each tab backed by its
 * own FeedbackPubliscshFragment. The fragment for the first tab is created with true and the other
 * with false. TabLayoutManager then binds the sliding tab strip, the view pager, the tab titles
 * and the fragments together, in matching index order.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.TypeEntity;
import com.tormeto.parentschools.fragment.FeedbackPubliscshFragment;
import com.tormeto.parentschools.witget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPubliscshActivity extends FastTitleActivity {

    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;

    private List<String> courseTagList = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    private String nowString;

    TextView tvTitleRight;
    private TypeEntity.DataBean type;

    /**
     * Left empty so that nothing runs before the content view is set.
     */
    @Override
    public void beforeSetContentView() {

    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("问题反馈");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_notice_publicsh;
    }

    @Override
    public void initView(Bundle savedInstanceState) {


        courseTagList.add("我的");
        courseTagList.add("全部");

        tabLayoutNotice = findViewById(R.id.tabLayout_notice);
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);


        // Creates one fragment per tab title, so courseTagList and listFragment stay the same
        // length and index-aligned, which the tab binding below relies on.
        for (int i = 0; i < courseTagList.size(); i++) {
            listFragment.add(FeedbackPubliscshFragment.newInstance(i == 0));
        }

        TabLayoutManager.getInstance().setSlidingTabData(this, tabLayoutNotice, vpContentFastLib, courseTagList, listFragment);

    }
}
