/*
 * Shows the same course header as the list screen, but puts a two-tab pager of
 * LiveCouresPublicshDetailsFragment pages where the refreshable list would be. beforeInitView
 * reads the course from an intent extra, and initView then fills the header and builds the tabs.
 * Tab titles and fragments live in two parallel lists whose indexes must line up. TabLayoutManager
 * binds those lists to the tab strip and the pager.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.CourseDataEntity;
import com.tormeto.parentschools.fragment.LiveCouresPublicshDetailsFragment;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：系列课程详情
 */
public class LiveCouresPublicshDetailsActvity extends FastTitleActivity {
    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;
    private SmartRefreshLayout smartLayoutRootFastLib;
    private LinearLayout llPublicsh;

    private TextView tvTitle;
    private TextView tvTag;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvResourceNum;
    private TextView tvContent;

    /**
     * Tab titles. The title at index i names the fragment at index i in listFragment.
     */
    private List<String> courseTagList=new ArrayList<>();//需要显示数据的列表
    private List<Fragment> listFragment = new ArrayList<>();

    private CourseDataEntity.DataBeanX.DataBean dataBean;

    @Override
    public int getContentLayout() {
        return R.layout.activity_live_course_details;
    }

    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);

        // Same extra key as the list screen. A missing extra leaves dataBean null, and initView
        // then fails on its first getter.
        dataBean = (CourseDataEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("CourseDataEntity.DataBeanX.DataBean");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.tv_title);
        tvTag = findViewById(R.id.tv_tag);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvResourceNum = findViewById(R.id.tv_resource_num);
        tvContent = findViewById(R.id.tv_content);

        tvTitle.setText(dataBean.getTitle());
        tvTag.setText(DataUtils.getTag(dataBean.getPhase(),dataBean.getTags()));
        tvName.setText(dataBean.getAuthorName());
        tvTime.setText("创建于 "+dataBean.getCreateDate());
        tvResourceNum.setText(""+dataBean.getVideoCount());
        tvContent.setText(dataBean.getIntro());
        smartLayoutRootFastLib = findViewById(R.id.smartLayout_rootFastLib);
        llPublicsh = findViewById(R.id.ll_publicsh);
        tabLayoutNotice = findViewById(R.id.tabLayout_notice);
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);
        // The shared layout holds both the refresh list and a publish section. This screen hides
        // the list root and shows the publish section.
        smartLayoutRootFastLib.setVisibility(View.GONE);
        llPublicsh.setVisibility(View.VISIBLE);

        courseTagList.add("我的");
        courseTagList.add("全部");
        // These lookups replace the views found above under other ids. The tab strip and pager
        // that actually get bound are R.id.tabLayout and R.id.cvp inside mContentView.
        tabLayoutNotice = mContentView.findViewById(R.id.tabLayout);
        vpContentFastLib = mContentView.findViewById(R.id.cvp);
        // Creates one fragment per title, in the same order as the titles.
        for(int i=0;i<courseTagList.size();i++) {
            // The first tab (我的) gets true and the second (全部) gets false, each together with the
            // course id.
            listFragment.add(LiveCouresPublicshDetailsFragment.newInstance(i==0?true:false,dataBean.getCourseId()));
        }
        // Must run after both lists are filled, because it reads titles and fragments as pairs.
        TabLayoutManager.getInstance().setSlidingTabData(this,tabLayoutNotice,vpContentFastLib,courseTagList,listFragment);
    }


    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("系列课程详情")
                .setOnLeftTextClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
