/*
 * Shows a paged, pull-to-refresh list of growth records for one type, read from the "dataBean"
 * intent extra and filtered by a year-month picked in the title bar. The type is read in
 * getContentLayout, and setTitleBar, initView and loadData all dereference it, so that read must
 * come first. Picking a month, deleting a row, or a details screen returning "isRefresh" each lead
 * to onRefresh, which reloads through loadData. After any deletion, closing the screen from the
 * back key or the title's left text returns result 6666 with "isRefresh" true, so the caller can
 * reload too.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.GriwthListEntity;
import com.tormeto.parentschools.entity.LectureTimeEntity;
import com.tormeto.parentschools.entity.TypeEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.witget.datepicker.CustomDatePicker;
import com.tormeto.parentschools.witget.datepicker.DateFormatUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.List;

public class MyEducationTeachingActivity extends FastRefreshLoadActivity {

    /**
     * Right-hand title text that shows the chosen month and opens the month picker.
     */
    TextView tvTitleRight;
    MyTypeAdapter adapter;
    /**
     * Selected month as "yyyy-MM"; it is sent as the month filter on every page request.
     */
    private String nowString;
    private TypeEntity.DataBean type;
    /**
     * Set once something was deleted here or in a details screen, and read on exit to report a
     * refresh to the caller.
     */
    private boolean isDelete = false;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Type id 1 gets the first title text and every other id gets the second.
        titleBar.setTitleMainText(type.getTypeId() == 1 ? "我的教育教学" : "我的课后辅导");
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        Drawable dra = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_down);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null, null, dra, null);
        tvTitleRight.setTextSize(16);
        // Starts on the current month; split("-")[1] keeps the zero-padded month, so a month of
        // three shows as "03月".
        nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));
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
                if (isDelete)
                    setResult(6666, new Intent().putExtra("isRefresh", true));
                finish();
            }
        });
    }

    /**
     * Opens a month picker limited to the range from a fixed earliest date to today, with today
     * preselected. A pick rewrites nowString and the title, then reloads from the first page.
     */
    private void getTime() {
        long endTime = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        long startTime = DateFormatUtils.str2Long("2000-11-01", false);
        // The picked timestamp is cut down to "yyyy-MM", so the day within the month has no effect
        // on the query.
        CustomDatePicker mDatePicker = new CustomDatePicker(mContext, timestamp -> {
            nowString = TimeUtils.millis2String(timestamp, TimeUtils.getSafeDateFormat("yyyy-MM"));
            tvTitleRight.setText(nowString.split("-")[1] + "月");
            onRefresh(mRefreshLayout);
        }, startTime, endTime);
        mDatePicker.setCancelable(true);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        // The picker is anchored to the ll_root view of the content layout.
        mDatePicker.show(endTime, findViewById(R.id.ll_root));

    }

    @Override
    public int getContentLayout() {
        // Must run before the title bar and the list are set up, since both read type.
        type = (TypeEntity.DataBean) getIntent().getSerializableExtra("dataBean");
        return R.layout.activity_education_teaching;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only type id 1 has the header with listen and lecture counts. Other types hide that
        // header and stretch the refresh layout to fill the parent.
        if (type.getTypeId() == 1) {
            ApiRepository.getInstance()
                    .getLectureTime()
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<LectureTimeEntity>() {
                        @Override
                        public void _onNext(LectureTimeEntity entity) {
                            if (DataUtils.getReturnValueData(entity)) {
                                TextView tvListen = findViewById(R.id.tv_listen);
                                TextView tvLecture = findViewById(R.id.tv_lecture);
                                // The counts are written only if both header views exist in the
                                // inflated layout.
                                if (tvListen != null && tvLecture != null) {
                                    tvListen.setText(entity.data.getLessonCount() + "");
                                    tvLecture.setText(entity.data.getTeachCount() + "");
                                }
                            }

                        }
                    });

        } else {
            // These params assume the refresh layout's parent is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRefreshLayout.setLayoutParams(params);
            findViewById(R.id.ll_title).setVisibility(View.GONE);
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter = new MyTypeAdapter();
    }

    /**
     * Requests one page of records for this type and the chosen month, with an empty string as the
     * second filter argument. The page list goes to the shared request control, which updates this
     * screen's list and refresh state.
     */
    @Override
    public void loadData(int page) {
        ApiRepository.getInstance()
                .getGrowthList(type.getTypeId(), "", nowString, page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<GriwthListEntity>(getIHttpRequestControl()) {
                    @Override
                    public void _onNext(GriwthListEntity entity) {
                        List<GriwthListEntity.DataBeanX.DataBean> data = entity.data.getData();
                        FastManager
                                .getInstance()
                                .getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), data);
                    }
                });

    }

    /**
     * Binds each record's note and publish date. A row tap opens its details for result 666, and a
     * tap on the "right" view deletes that record.
     */
    public class MyTypeAdapter extends BaseQuickAdapter<GriwthListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {


        public MyTypeAdapter() {
            super(R.layout.item_my_type);
        }


        @Override
        protected void convert(BaseViewHolder helper, GriwthListEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_content, item.getNote());
            helper.setText(R.id.tv_time, item.getPublishDate());
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                    intent.putExtra("dataBean", item);
                    startActivityForResult(intent, 666);
                }
            });

            helper.getView(R.id.right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteGrowth(item, helper.getLayoutPosition());
                }
            });
        }

        /**
         * On a successful delete the list is reloaded instead of removing the row locally, and
         * isDelete is set so the caller is told on exit.
         */
        private void deleteGrowth(GriwthListEntity.DataBeanX.DataBean dataBean, int position) {
            ApiRepository.getInstance().deleteGrowth(dataBean)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {
                        @Override
                        public void _onNext(BaseEntity entity) {
                            if (DataUtils.getReturnValueData(entity)){
                                isDelete =true;
                                onRefresh(mRefreshLayout);
                            }

                        }
                    });
        }
    }

    /**
     * Any request code is accepted. A reload happens only when the returned intent carries
     * "isRefresh" true, as a details screen does after a change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.getBooleanExtra("isRefresh", false)) {
                isDelete = true;
                onRefresh(mRefreshLayout);
            }
        }
    }


    /**
     * Sets the same result as the title's left-text handler, so both ways of leaving report
     * deletions.
     */
    @Override
    public void onBackPressed() {
        if (isDelete) {
            setResult(6666, new Intent().putExtra("isRefresh", true));
        }
        super.onBackPressed();
    }
}
