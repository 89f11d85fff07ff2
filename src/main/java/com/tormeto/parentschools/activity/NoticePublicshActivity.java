/*
 * Notice list screen with two tabs, "mine" and "all", each backed by a NoticePublicshFragment and
 * filtered by a month held in nowString as "yyyy-MM". beforeSetContentView sets nowString to the
 * current month; this must happen before setTitleBar, which splits it to build the right-hand
 * month label. Tapping that label opens a month picker. A pick rewrites nowString, updates the
 * label and pushes the new month into every fragment.
 */
package com.tormeto.parentschools.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.TypeEntity;
import com.tormeto.parentschools.fragment.NoticePublicshFragment;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.datepicker.CustomDatePicker;
import com.tormeto.parentschools.witget.datepicker.DateFormatUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticePublicshActivity extends FastTitleActivity {
    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;
    private TypeEntity.DataBean type;   // 类型
    /**
     * Month in "yyyy-MM" form. The part after the dash becomes the label, so a month part of "07"
     * shows "07月".
     */
    private String nowString;


    private List<String> courseTagList = new ArrayList<>();    // tab标题
    private List<Fragment> listFragment = new ArrayList<>();

    @Override
    public void beforeSetContentView() {
        nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));
    }

    private void getTime(){
        // The picker range runs from a fixed start day up to today. Both ends are parsed from
        // "yyyy-MM-dd" strings.
        long longNow = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        long longZhiding = DateFormatUtils.str2Long("2022-04-01", false);
        CustomDatePicker mDatePicker = new CustomDatePicker(mContext, timestamp -> {
            nowString = TimeUtils.millis2String(timestamp, TimeUtils.getSafeDateFormat("yyyy-MM"));
            tvTitleRight.setText(nowString.split("-")[1] + "月");
            // The cast holds because initView fills listFragment only with NoticePublicshFragment
            // instances.
            for (int i = 0;i <listFragment.size();i++){
                NoticePublicshFragment fragment = (NoticePublicshFragment) listFragment.get(i);
                fragment.setTime(nowString);
            }
        }, longZhiding, longNow);
        // 允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(true);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
        // The picker opens at today and is anchored to the ll_root view.
        mDatePicker.show(longNow,findViewById(R.id.ll_root));
    }
    /**
     * Assigned in setTitleBar and reused by the picker callback to refresh the month label.
     */
    TextView tvTitleRight;
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("通知");
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        Drawable dra = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_down);
        dra.setBounds(0,0,dra.getMinimumWidth(),dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null, null, dra, null);
        tvTitleRight.setTextSize(16);
        tvTitleRight.setText(nowString.split("-")[1]+"月");
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_notice_publicsh;
    }

    // 初始化控件/获取数据
    @Override
    public void initView(Bundle savedInstanceState) {
        courseTagList.add("我的");
        courseTagList.add("全部");

        tabLayoutNotice = findViewById(R.id.tabLayout_notice);
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);

        // 初始化列表
        for (int i = 0; i < courseTagList.size(); i++) {
            // Index 0 passes true, so the first tab ("我的") gets the "mine" fragment. Both
            // fragments start with the current month.
            listFragment.add(NoticePublicshFragment.newInstance(i == 0,nowString));
        }
        // 初始化适配器
        TabLayoutManager.getInstance().setSlidingTabData(this, tabLayoutNotice, vpContentFastLib, courseTagList, listFragment);
    }
}
