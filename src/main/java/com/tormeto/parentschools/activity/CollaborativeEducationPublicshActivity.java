/*
 * Shows a two-tab screen of collaborative education posts filtered by one month, with a month
 * picker in the title bar. The current "yyyy-MM" month is read before the layout is built, so the
 * title text and both fragments can use it. initView creates one
 * CollaborativeEducationPublicshFragment per tab label and hands them, with the labels, to
 * TabLayoutManager. When a month is picked, the shared nowString is replaced, the title shows the
 * new month, and every fragment in listFragment receives it through setTime.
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
import com.tormeto.parentschools.fragment.CollaborativeEducationPublicshFragment;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.datepicker.CustomDatePicker;
import com.tormeto.parentschools.witget.datepicker.DateFormatUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CollaborativeEducationPublicshActivity extends FastTitleActivity {

    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;

    private List<String> courseTagList = new ArrayList<>();
    private TypeEntity.DataBean type;
    private String nowString;//yyyy-MM

    @Override
    public void beforeSetContentView() {
        // Runs before setTitleBar and initView, which both read nowString, so it must be set here
        // first.
        nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("协同育人");
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        Drawable dra = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_down);
        // A Drawable set through setCompoundDrawables needs explicit bounds or it is not drawn, so
        // its minimum size is used.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null, null, dra, null);
        tvTitleRight.setTextSize(16);
        // Only the month part after the dash is shown, followed by the month character, so a value
        // whose month part is "07" shows "07月".
        tvTitleRight.setText(nowString.split("-")[1] + "月");
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime();
            }
        });
    }

    TextView tvTitleRight;

    private void getTime() {
        // The picker range runs from a fixed start date up to today, and it opens on today rather
        // than on the selected month.
        long endTime = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        long startTime = DateFormatUtils.str2Long("2022-04-01", false);
        CustomDatePicker mDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                nowString = TimeUtils.millis2String(timestamp, TimeUtils.getSafeDateFormat("yyyy-MM"));
                tvTitleRight.setText(nowString.split("-")[1] + "月");
                // The cast holds because initView only ever adds
                // CollaborativeEducationPublicshFragment instances to listFragment.
                for (int i = 0; i < listFragment.size(); i++) {
                    CollaborativeEducationPublicshFragment fragment = (CollaborativeEducationPublicshFragment) listFragment.get(i);
                    fragment.setTime(nowString);
                }
            }
        }, startTime, endTime);
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        mDatePicker.show(endTime, findViewById(R.id.ll_root));
    }

    private List<Fragment> listFragment = new ArrayList<>();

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
        for (int i = 0; i < courseTagList.size(); i++) {
            // Only index 0, the first label, gets true, so the order of courseTagList decides
            // which tab receives that flag.
            listFragment.add(CollaborativeEducationPublicshFragment.newInstance(0 == i, nowString));
        }
        TabLayoutManager.getInstance().setSlidingTabData(this, tabLayoutNotice, vpContentFastLib, courseTagList, listFragment);
    }
}
