/*
 * Shows the user's items of one type as sliding tabs, with one MyOtherTypeFragment per tag of the
 * TypeEntity.DataBean passed in the "dataBean" extra. A month chosen in the title bar is held in
 * nowString as yyyy-MM and pushed to every fragment. getContentLayout reads dataBean, so
 * setTitleBar and getData depend on it having run first. Likewise, nowString is set in
 * beforeSetContentView before the title and fragments use it. On leaving, result 6666 with
 * isRefresh true is set if a child screen or any fragment reported a deletion.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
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
import com.tormeto.parentschools.fragment.MyOtherTypeFragment;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.datepicker.CustomDatePicker;
import com.tormeto.parentschools.witget.datepicker.DateFormatUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOtherTypeActivity extends FastTitleActivity {


    TypeEntity.DataBean dataBean;
    private SlidingTabLayout tabLayout;

    //内容轮播
    private CustomViewPager vpContentFastLib;

    @Override
    public void beforeSetContentView() {
        // The month is set here so that the title text and every fragment created in getData start
        // from the current month.
        nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("我的" + dataBean.getName());
        tvTitleRight= titleBar.getTextView(Gravity.RIGHT);
        Drawable dra = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_down);
        // setCompoundDrawables does not size the drawable itself, so bounds are set from its
        // intrinsic minimum size, or it would not be drawn.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null, null, dra, null);
        tvTitleRight.setTextSize(16);
        // nowString is yyyy-MM, so the second part of the split is the two-digit month, shown
        // followed by 月.
        tvTitleRight.setText(nowString.split("-")[1] + "月");
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime();
            }
        });
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back action repeats onBackPressed's result logic, so both ways of
                // leaving report deletions.
                if (isDelete || getListDelete()) {
                    setResult(6666, new Intent().putExtra("isRefresh", true));
                }
                finish();
            }
        });

    }

    private String nowString;
    TextView tvTitleRight;

    private void getTime() {
        // The picker allows dates from the fixed start 2000-11-01 up to today, and it opens on
        // today.
        long currentTimeMillis = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        long parse = DateFormatUtils.str2Long("2000-11-01", false);
        CustomDatePicker mDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                nowString = TimeUtils.millis2String(timestamp, TimeUtils.getSafeDateFormat("yyyy-MM"));
                tvTitleRight.setText(nowString.split("-")[1] + "月");
                // Every fragment gets the new month, not just the visible one, so switching tabs
                // shows the same period. The cast holds because getData adds only
                // MyOtherTypeFragment instances.
                for (int i = 0; i < listFragment.size(); i++) {
                    MyOtherTypeFragment myOtherTypeFragment = (MyOtherTypeFragment) listFragment.get(i);
                    myOtherTypeFragment.selectTime(nowString);

                }
            }
        }, parse, currentTimeMillis);
        // 允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(true);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
        mDatePicker.show(currentTimeMillis, findViewById(R.id.ll_root));
    }

    @Override
    public int getContentLayout() {
        // The extra is read here because this is the first hook that uses it.
        dataBean = (TypeEntity.DataBean) getIntent().getSerializableExtra("dataBean");
        return R.layout.activity_course;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);
        getData();
    }

    private List<Fragment> listFragment = new ArrayList<>();

    private void getData() {
        List<String> tags = dataBean.getTags();
        for (int i = 0; i < tags.size(); i++) {
            // Each fragment gets the type id, its own tag and the starting month, in tag order.
            listFragment.add(MyOtherTypeFragment.newInstance(dataBean.getTypeId(), tags.get(i), nowString));
        }
        // With more than three tags, tabs are not forced to equal width. With three or fewer, they
        // share the width equally.
        if (tags.size() > 3)
            tabLayout.getDelegate().setTabSpaceEqual(false);
        else
            tabLayout.getDelegate().setTabSpaceEqual(true);
        TabLayoutManager.getInstance().setSlidingTabData(
                this,
                tabLayout,
                vpContentFastLib,
                tags,
                listFragment);
    }

    private boolean isDelete = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only the isRefresh extra decides.
        if (data != null) {
            if (data.getBooleanExtra("isRefresh", false)) {
                isDelete = true;
                // getCurrentTab indexes listFragment because the same list, in the same order, was
                // given to setSlidingTabData. Only the visible tab is refreshed.
                MyOtherTypeFragment myOtherTypeFragment = (MyOtherTypeFragment) listFragment.get(tabLayout.getCurrentTab());
                myOtherTypeFragment.onRefresh(myOtherTypeFragment.getSmartRefreshLayout());
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (isDelete || getListDelete()) {
            setResult(6666, new Intent().putExtra("isRefresh", true));
        }
        super.onBackPressed();
    }

    /**
     * Returns true as soon as any fragment has its isDelete flag set, and false for an empty
     * fragment list.
     */
    private boolean getListDelete() {
        for (int i = 0; i < listFragment.size(); i++) {
            MyOtherTypeFragment myOtherTypeFragment = (MyOtherTypeFragment) listFragment.get(i);
            if (myOtherTypeFragment.isDelete) {
                return true;
            }
        }
        return false;
    }
}
