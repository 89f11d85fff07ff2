/*
 * Replaces the title bar's centre with a rounded two-segment tab and pairs it with a view pager of
 * two fragments. The fragments are chosen by the logged-in user's scope. The tab and the pager
 * follow each other in both directions: a tab tap moves the pager, and a swipe moves the tab. The
 * activity also holds a XuequEntity for other code through its getter and setter.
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
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.fragment.ShujufenxiFragment1;
import com.tormeto.parentschools.fragment.ShujufenxiFragment2;
import com.tormeto.parentschools.fragment.ShujufenxiFragment2d;
import com.tormeto.parentschools.witget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShujufenxiActivity extends FastTitleActivity {
    private SegmentTabLayout tabLayout;
    private CustomViewPager vpContentFastLib;
    /**
     * Tab titles; their count also sets the pager's offscreen limit.
     */
    private String[] titleData = {"指导咨询", "协同育人"};
    private XuequEntity xuequEntity;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        LinearLayout center = titleBar.getLinearLayout(Gravity.CENTER);
        // Clears the right-side views and the default centre content, so the inflated tab layout
        // is the only thing in the title area.
        titleBar.getLinearLayout(Gravity.RIGHT).removeAllViews();
        center.removeAllViews();
        // The tab container is 200 dp by 32 dp, with a white background and a 50 dp corner radius.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtil.dp2px(200f),SizeUtil.dp2px(32f));
        RadiusLinearLayout llTitle = (RadiusLinearLayout) View.inflate(mContext, R.layout.layout_parent_class_title, null);
        llTitle.setLayoutParams(layoutParams);
        llTitle.setGravity(Gravity.CENTER);
        llTitle.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white)).setRadius(SizeUtil.dp2px(50f));
        center.addView(llTitle);
        tabLayout=llTitle.findViewById(R.id.tabLayout);
        // The pager comes from the content view, which is already inflated when this method looks
        // it up.
        vpContentFastLib=mContentView.findViewById(R.id.vp_contentFastLib);

        List<Fragment> list = new ArrayList<>();
        // App.user must be set before this screen opens. Scope 0 gets two ShujufenxiFragment1
        // (true, false). Scope 1 gets ShujufenxiFragment2 and ShujufenxiFragment2d with false and
        // MainActivity.globalId; scope 2 gets the same pair with true. Any other scope leaves the
        // list empty, so the pager has no pages while the tab still shows two titles.
        if(App.user.getUser().getScope()==0){
            list.add(ShujufenxiFragment1.newInstance(true));
            list.add(ShujufenxiFragment1.newInstance(false));
        }else if(App.user.getUser().getScope()==1){
            list.add(ShujufenxiFragment2.newInstance(false));
            list.add(ShujufenxiFragment2d.newInstance(false,MainActivity.globalId));
        }else if(App.user.getUser().getScope()==2){
            list.add(ShujufenxiFragment2.newInstance(true));
            list.add(ShujufenxiFragment2d.newInstance(true,MainActivity.globalId));
        }


        tabLayout.setTabData(titleData);
        // With two pages and a limit of two, both fragments stay alive once created.
        vpContentFastLib.setOffscreenPageLimit(titleData.length);
        // getItem returns the instances built above rather than new ones, so each position always
        // maps to the same fragment object.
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

        // Tab selection drives the pager; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int pos) {
                vpContentFastLib.setCurrentItem(pos);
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
                // Keeps the tab in step when the user swipes the pager.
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
        if (requestCode == 666 && data != null) {
            data.getBooleanExtra("isRefresh", false);
        }
    }

    /**
     * Returns whatever setXuequEntity last stored, or null if it was never called.
     */
    public XuequEntity getXuequEntity() {
        return xuequEntity;
    }

    public void setXuequEntity(XuequEntity xuequEntity) {
        this.xuequEntity = xuequEntity;
    }

}
