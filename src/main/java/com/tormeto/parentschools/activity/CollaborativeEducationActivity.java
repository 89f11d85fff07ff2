/*
 * Lists the collaborative-education items for one chosen month, with refresh and load-more driven
 * by the base activity. setTitleBar stores the current month as "yyyy-MM" in nowString and shows
 * it on the title bar's right text. Tapping that text opens a date picker; a pick replaces
 * nowString and calls onRefresh, so loadData requests the new month. Each page response goes to
 * the framework's request control, which fills the adapter. Tapping a row opens the details
 * activity with that row's item.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.witget.datepicker.CustomDatePicker;
import com.tormeto.parentschools.witget.datepicker.DateFormatUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;

/**
 * Description : 协同育人
 */
public class CollaborativeEducationActivity extends FastTitleRefreshLoadActivity {

    private TextView tvTitleRight;
    private CollaborativeEducationAdapter collaborativeEducationAdapter;
    private String nowString;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // nowString is shared state: set here and in the picker callback, read by loadData as the
        // month filter.
        nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        Drawable dra = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_down);
        // setCompoundDrawables draws the drawable within its own bounds, so they are set to its
        // natural size first; without this the arrow would have empty bounds and not appear.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null, null, dra, null);
        tvTitleRight.setTextSize(16);
        // The part after the dash is the two-digit month, so it keeps any leading zero before 月,
        // e.g. 05月.
        tvTitleRight.setText(nowString.split("-")[1] + "月");
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime();
            }
        });
        titleBar.setTitleMainText("协同育人");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_title_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }


    private void getTime() {
        // The picker range runs from a fixed start date up to today; both strings are turned into
        // millisecond timestamps.
        long endTime = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        long startTime = DateFormatUtils.str2Long("2022-04-01", false);
        // Only year and month are kept from the picked timestamp, so the day is dropped; the title
        // and the request then follow the new month, and onRefresh reloads from the first page.
        CustomDatePicker mDatePicker = new CustomDatePicker(mContext, timestamp -> {
            nowString = TimeUtils.millis2String(timestamp, TimeUtils.getSafeDateFormat("yyyy-MM"));
            tvTitleRight.setText(nowString.split("-")[1] + "月");
            onRefresh(mRefreshLayout);
        }, startTime, endTime);
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        // Opens with today preselected, attached to the ll_root view.
        mDatePicker.show(endTime, findViewById(R.id.ll_root));
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
        // The extra key must match the one the details screen reads; isPublicsh is passed as true
        // alongside it.
        intent.putExtra("EducateDataEntity.DataBeanX.DataBean", collaborativeEducationAdapter.getItem(position));
        intent.putExtra("isPublicsh", true);
        startActivityForResult(intent, 995);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // The new adapter is kept in the field because onItemClicked reads rows from it by
        // position.
        return collaborativeEducationAdapter = new CollaborativeEducationAdapter();
    }

    @Override
    public void loadData(int page) {
        // Sends true, the selected month and the page number; bindUntilEvent disposes the
        // subscription on DESTROY, so no callback runs after the activity is gone.
        ApiRepository.getInstance().getEducatePublicsh(true, nowString, page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<EducateDataEntity>() {
                    @Override
                    public void _onNext(EducateDataEntity entity) {
                        // A failed result code or null data becomes an empty list rather than
                        // null, so the request control gets no rows instead of a null value.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),
                                DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList<>(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is shown as a toast and ends the refresh or load-more.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    /**
     * One row per item of the month; LoadMoreModule lets the base activity attach load-more to
     * this adapter.
     */
    public class CollaborativeEducationAdapter extends BaseQuickAdapter<EducateDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public CollaborativeEducationAdapter() {
            super(R.layout.item_collaborative_education);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, EducateDataEntity.DataBeanX.DataBean item) {
            // The holder is marked not recyclable, so each row keeps its own view.
            helper.setIsRecyclable(false);
            // Every bind replaces ll_title's layout params with full width, wrapped height, zero
            // margins and vertical centring, overriding whatever the item layout set.
            LinearLayout view = helper.getView(R.id.ll_title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
            helper.setText(R.id.tv_title, item.getTitle());
            RadiusTextView rtvState = helper.getView(R.id.tv_state);
            // A true status shows 进行中 on green, false shows 已结束 on orange; the colours come from
            // the two helpers below.
            rtvState.setText(item.isStatus() ? "进行中" : "已结束");
            ((RadiusTextViewDelegate) rtvState.getDelegate()
                    .setBackgroundColor(ContextCompat.getColor(mContext, getTextBGColor(item.isStatus()))))
                    .setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));
            helper.setGone(R.id.iv_state, true);
            helper.setText(R.id.tv_content, item.getIntro());
            helper.setText(R.id.tv_time, item.getEndTime());
            // The participant count is the size of the join list, or "0" when that list is null.
            helper.setText(R.id.tv_num, item.getJoinArray() == null ? "0" : item.getJoinArray().size() + "");
            helper.setText(R.id.tv_name, item.getAuthorName());
            helper.setText(R.id.tv_create_time, item.getStartTime());
        }

        /**
         * Returns colour resource ids, turned into colour values by ContextCompat.getColor in
         * convert.
         */
        private int getTextColor(boolean state) {
            return state ? R.color.green : R.color.orange;
        }

        private int getTextBGColor(boolean state) {
            return state ? R.color.green15 : R.color.orange15;
        }

        private int getStateResource(boolean state) {
            return state ? R.mipmap.ic_feedback_yes : R.mipmap.ic_feedback_no;
        }
    }
}
