/*
 * Shows one month's collaborative-education items as a titled list that can be refreshed and
 * paged. nowString holds the month as "yyyy-MM". setTitleBar starts it at the current month and
 * shows it in the right-hand title text. Tapping that text opens a month picker; a pick rewrites
 * nowString and the title, then refreshes. loadData sends nowString with the page number. A tapped
 * item opens the details screen with request code 995, and the list reloads when that screen
 * returns with isRefresh set.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastTitleRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.CollaborativeEducationDetailsActivity;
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
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;

public class CollaborativeEducationFragment extends FastTitleRefreshLoadFragment {


    /**
     * Current month as "yyyy-MM"; loadData sends it as the query month and the title shows its
     * month part.
     */
    private String nowString;
    private TextView tvTitleRight;

    public static CollaborativeEducationFragment newInstance() {
        Bundle args = new Bundle();
        CollaborativeEducationFragment fragment = new CollaborativeEducationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Only year and month are kept. The title uses the part after the dash, so month 07 shows
        // as "07" followed by the 月 suffix.
        nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        Drawable dra = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_down);
        // setCompoundDrawables draws a drawable within its own bounds, so the arrow needs explicit
        // bounds here or it gets no size.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null, null, dra, null);
        tvTitleRight.setTextSize(16);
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

    /**
     * Builds a fresh picker on each tap, limited to the range from startTime up to today.
     */
    private void getTime() {
        //初始化日期选择
        long endTime = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        // Fixed lower bound of the range; months before it cannot be picked.
        long startTime = DateFormatUtils.str2Long("2022-04-01", false);
        CustomDatePicker mDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Only the year and month of the picked timestamp are kept, so the day the user
                // picked has no effect on the query.
                nowString = TimeUtils.millis2String(timestamp, TimeUtils.getSafeDateFormat("yyyy-MM"));
                tvTitleRight.setText(nowString.split("-")[1] + "月");
                // Refreshes so the next loadData call uses the new nowString.
                onRefresh(mRefreshLayout);
            }
        }, startTime, endTime);
        //允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(true);
        //不显示“时分”选择
        mDatePicker.setCanShowPreciseTime(false);
        //不允许循环滚动
        mDatePicker.setScrollLoop(false);
        //不显示滚动动画
        mDatePicker.setCanShowAnim(false);
        // The picker opens at today. It is given the host activity's ll_root view, so the host
        // layout must contain that id.
        mDatePicker.show(endTime, getActivity().findViewById(R.id.ll_root));


    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
        // Sends the tapped item to the details screen under this key; the adapter reference comes
        // from getAdapter.
        intent.putExtra("EducateDataEntity.DataBeanX.DataBean", collaborativeEducationAdapter.getItem(position));
        // 995 is the code that onActivityResult checks for before it refreshes.
        startActivityForResult(intent, 995);
    }

    /**
     * Set only in getAdapter; onItemClicked reads items through it.
     */
    private CollaborativeEducationAdapter collaborativeEducationAdapter;

    public class CollaborativeEducationAdapter extends BaseQuickAdapter<EducateDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {


        public CollaborativeEducationAdapter() {
            super(R.layout.item_collaborative_education);
        }

        @Override
        protected void convert(BaseViewHolder helper, EducateDataEntity.DataBeanX.DataBean item) {
            // Marks the holder as not to be recycled, so each row's view is bound once for its
            // item.
            helper.setIsRecyclable(false);
            helper.setText(R.id.tv_title, item.getTitle());
            RadiusTextView rtvState = helper.getView(R.id.tv_state);
            // The status flag sets both the label and its colours: true gives "进行中" with green
            // colours, false gives "已结束" with orange colours.
            rtvState.setText(item.isStatus() ? "进行中" : "已结束");
            ((RadiusTextViewDelegate) rtvState.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getTextBGColor(item.isStatus()))))
                    .setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));
            // The joined flag picks the yes or no feedback icon.
            helper.setBackgroundResource(R.id.iv_state, getStateResource(item.isJoined()));
            helper.setText(R.id.tv_content, item.getIntro());
            helper.setText(R.id.tv_time, item.getEndTime());
            // A null join list shows "0"; otherwise the row shows the list's size as the join
            // count.
            helper.setText(R.id.tv_num, item.getJoinArray() == null ? "0" : item.getJoinArray().size() + "");
            helper.setText(R.id.tv_name, item.getAuthorName());
            helper.setText(R.id.tv_create_time, item.getStartTime());
        }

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


    @Override
    public BaseQuickAdapter getAdapter() {
        // Stores the new adapter in the field while returning it, so onItemClicked can read items
        // later.
        return collaborativeEducationAdapter = new CollaborativeEducationAdapter();
    }

    @Override
    public void loadData(int page) {
        // The first argument is fixed at false here. bindUntilEvent(DESTROY) stops the
        // subscription when the fragment is destroyed, so late responses are dropped.
        ApiRepository.getInstance().getEducateData(false, nowString, page).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new FastObserver<EducateDataEntity>() {
            @Override
            public void _onNext(EducateDataEntity entity) {
                // When the DataUtils check fails or data is null, an empty list is reported as
                // success, so the request still finishes with no rows.
                FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList(), null);
            }

            @Override
            public void onError(Throwable e) {
                // Errors show a toast and end the refresh or load-more.
                ToastUtils.showShort(e.getMessage());
                FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //详情页返回并要求刷新时重新加载数据
        if (requestCode == 995 && data != null && data.getBooleanExtra("isRefresh", false)) {
            onRefresh(mRefreshLayout);
        }
    }
}
