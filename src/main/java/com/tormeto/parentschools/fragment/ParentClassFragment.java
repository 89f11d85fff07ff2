/*
 * Parent class tab that replaces the title bar's content with a rounded segmented tab strip and
 * pages three child fragments below it. All wiring happens in setTitleBar, which reads
 * mContentView, so the base class must call it after the content view exists. The tab strip and
 * the ViewPager keep each other in step through two listeners: a tap on a tab moves the pager, and
 * a swipe moves the selected tab.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.tab.SegmentTabLayout;
import com.aries.ui.view.tab.listener.OnTabSelectListener;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.witget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 家长课堂
 */
public class ParentClassFragment extends FastTitleFragment {
    private SegmentTabLayout tabLayout;


    /**
     * The order must match the fragment list built in setTitleBar. The tab count and the offscreen
     * limit both come from this array's length.
     */
    private String[] titleData = {"直播资源", "系列课程", "资源分享"};
    private CustomViewPager vpContentFastLib;

    public static ParentClassFragment newInstance() {
        Bundle args = new Bundle();
        ParentClassFragment fragment = new ParentClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        LinearLayout linearLayout = titleBar.getLinearLayout(Gravity.CENTER);

        // The left, right and centre sections are emptied, so only the custom title view remains.
        titleBar.getLinearLayout(Gravity.LEFT).removeAllViews();
        titleBar.getLinearLayout(Gravity.RIGHT).removeAllViews();

        linearLayout.removeAllViews();


        // 300 by 32 dp, converted to pixels for the current screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtil.dp2px(300), SizeUtil.dp2px(32));


        RadiusLinearLayout titleView = (RadiusLinearLayout) View.inflate(mContext, R.layout.layout_parent_class_title, null);
        titleView.setLayoutParams(params);
        titleView.setGravity(Gravity.CENTER);
        // White background with a 50 dp corner radius on a view that is 32 dp tall.
        titleView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white)).setRadius(SizeUtil.dp2px(50));
        linearLayout.addView(titleView);

        tabLayout = titleView.findViewById(R.id.tabLayout);

        vpContentFastLib = mContentView.findViewById(R.id.vp_contentFastLib);


        // Each child fragment is created once and held in this list; getItem returns these same
        // instances rather than new ones.
        List<Fragment> list = new ArrayList<>();
        list.add(LiveResourcesFragment.newInstance());
        list.add(LiveCouresFragment.newInstance());
        list.add(LiveShareFragment.newInstance());


        tabLayout.setTabData(titleData);

        // A limit equal to the page count, 3, keeps the other pages alive off screen, so switching
        // tabs does not rebuild them.
        vpContentFastLib.setOffscreenPageLimit(titleData.length);
        // The child fragment manager is used because these pages are nested inside this fragment.
        vpContentFastLib.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });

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
                // Keeps the segment highlight in line after a swipe. A tap calls setCurrentItem,
                // which also fires this callback and sets the same tab again.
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666 && data != null) {
            boolean isRefresh = data.getBooleanExtra("isRefresh", false);
        }
    }
}
