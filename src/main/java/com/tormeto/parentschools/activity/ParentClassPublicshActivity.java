/*
 * Publishing screen with three pages (live resources, series courses, resource sharing) switched
 * by a segment tab built into the title bar. All the wiring happens in setTitleBar. It replaces
 * the title bar's centre and right contents with an inflated rounded layout holding the
 * SegmentTabLayout, then finds the pager through mContentView and links tab and pager in both
 * directions. initView does nothing, and onActivityResult reads a refresh flag for request code
 * 666.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.tab.SegmentTabLayout;
import com.aries.ui.view.tab.listener.OnTabSelectListener;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.fragment.PublicshLiveCouresFragment;
import com.tormeto.parentschools.fragment.PublicshLiveResourcesFragment;
import com.tormeto.parentschools.fragment.PublicshLiveShareFragment;
import com.tormeto.parentschools.witget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ParentClassPublicshActivity
 * @Description 家庭教育大讲堂发布
 */

public class ParentClassPublicshActivity extends FastTitleActivity {

    /**
     * Tab index equals page index, so this order must match the fragment order added to the list
     * below.
     */
    private String[] titleData = new String[]{"直播资源", "系列课程", "资源分享"};

    private SegmentTabLayout tabLayout;
    private CustomViewPager vpContentFastLib;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        LinearLayout linearLayoutCenter = titleBar.getLinearLayout(Gravity.CENTER);
        LinearLayout linearLayoutRight = titleBar.getLinearLayout(Gravity.RIGHT);
        // Clears the default title views so only the custom tab layout shows in the title bar.
        linearLayoutRight.removeAllViews();
        linearLayoutCenter.removeAllViews();
        // The tab container is 260 by 32 dp, with a white background and a 50 dp corner radius.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(SizeUtil.dp2px(260), SizeUtil.dp2px(32));
        RadiusLinearLayout view = (RadiusLinearLayout) View.inflate(mContext, R.layout.layout_parent_class_title, null);
        view.setLayoutParams(llp);
        view.setGravity(Gravity.CENTER);
        view.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white)).setRadius(SizeUtil.dp2px(50));
        linearLayoutCenter.addView(view);
        tabLayout = view.findViewById(R.id.tabLayout);
        // Looked up through mContentView because the pager lives in the content layout, not in the
        // inflated title view.
        vpContentFastLib = mContentView.findViewById(R.id.vp_contentFastLib);
        List<Fragment> list = new ArrayList<>();
        list.add(PublicshLiveResourcesFragment.newInstance());
        list.add(PublicshLiveCouresFragment.newInstance());
        list.add(PublicshLiveShareFragment.newInstance());

        tabLayout.setTabData(titleData);

        // A limit equal to the page count keeps all three pages alive while switching.
        vpContentFastLib.setOffscreenPageLimit(titleData.length);

        // The adapter hands back the prebuilt fragments by index.
        vpContentFastLib.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });

        // Selecting a tab moves the pager; the page listener below moves the tab highlight back
        // when the user swipes.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpContentFastLib.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        vpContentFastLib.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpContentFastLib.setCurrentItem(0);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_parent_class;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 is handled, and a null result Intent is ignored.
        if (requestCode == 666) {
            if (data != null) {
                boolean b = data.getBooleanExtra("isRefresh", false);
            }
        }
    }
}
