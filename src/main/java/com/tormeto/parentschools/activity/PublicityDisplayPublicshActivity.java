/*
 * Shows a two-tab page of PublicityDisplayPublicshFragment instances filtered by a year-month
 * string, with a month picker in the title bar. nowString is the shared state:
 * beforeSetContentView seeds it with the current month, setTitleBar shows its month part, and
 * initView gives it to each fragment when the fragment is created. A pick in getTime replaces
 * nowString and pushes it to every fragment through setTime.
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
import com.tormeto.parentschools.fragment.PublicityDisplayPublicshFragment;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.datepicker.CustomDatePicker;
import com.tormeto.parentschools.witget.datepicker.DateFormatUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicityDisplayPublicshActivity extends FastTitleActivity {
    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;

    private List<String> courseTagList = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    private TypeEntity.DataBean type;
    /**
     * Current filter month in yyyy-MM form; the text after the dash is always the two-digit month
     * that the title shows.
     */
    private String nowString;


    @Override
    public void beforeSetContentView() {
        // setTitleBar and initView both read and split nowString, so it has to be filled here,
        // before either of them runs.
        nowString=TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));

    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("宣传展示");
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        Drawable dra = ContextCompat.getDrawable(mContext,R.mipmap.ic_title_down);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null,null,dra,null);
        tvTitleRight.setTextSize(16);
        // Only the month part is shown, so a nowString ending in -05 gives the label 05月.
        tvTitleRight.setText(nowString.split("-")[1]+"月");

        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime();
            }
        });
    }

    /**
     * Assigned in setTitleBar and rewritten by the picker callback in getTime.
     */
    TextView tvTitleRight;
    private void getTime() {
        // The selectable range runs from a fixed first day up to today, and the picker opens on
        // today.
        long endTime = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        long startTime = DateFormatUtils.str2Long("2022-04-01", false);
        CustomDatePicker mDatePicker = new CustomDatePicker(mContext, timestamp -> {
            nowString= TimeUtils.millis2String
                    (timestamp,TimeUtils.getSafeDateFormat("yyyy-MM"));

            tvTitleRight.setText(nowString.split("-")[1] + "月");
            // initView only ever adds PublicityDisplayPublicshFragment to listFragment, so this
            // cast holds, and each tab receives the newly picked month.
            for (int i = 0; i < listFragment.size(); i++) {
                PublicityDisplayPublicshFragment fragment=(PublicityDisplayPublicshFragment) listFragment.get(i);
                fragment.setTime(nowString);
            }
        }, startTime, endTime);
        mDatePicker.setCancelable(true);
        // Only the date is chosen, and the callback keeps just the year and month from the
        // timestamp.
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        mDatePicker.show(endTime,findViewById(R.id.ll_root));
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

        for (int i = 0; i < courseTagList.size(); i++) {
            // Index 0 passes true and index 1 passes false, so the two tabs differ only by that
            // flag and both start on the same month.
            PublicityDisplayPublicshFragment publicshFragment=PublicityDisplayPublicshFragment.newInstance(i==0,nowString);
            listFragment.add(publicshFragment);
        }
        TabLayoutManager.getInstance().setSlidingTabData(
                PublicityDisplayPublicshActivity.this,
                tabLayoutNotice,
                vpContentFastLib,
                courseTagList, listFragment
        );
    }


}
