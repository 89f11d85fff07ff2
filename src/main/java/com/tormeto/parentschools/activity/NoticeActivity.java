/*
 * Shows a paged list of notices for one month and lets the user's own notices be multi-selected
 * and deleted. The intent extra "isMy" picks which list is requested, and also turns on long-press
 * delete and the per-row checkboxes. The month lives in nowString: loadData sends it with each
 * page request, and the date picker replaces it and reloads the list. Delete mode is the isDelete
 * flag, shared by the activity and the adapter. A long-press sets it, which turns the right title
 * text into a delete button; cancelling or a successful delete clears it. Checked rows are tracked
 * in the adapter's map and list.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.entity.TypeEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.tormeto.parentschools.witget.datepicker.CustomDatePicker;
import com.tormeto.parentschools.witget.datepicker.DateFormatUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends FastRefreshLoadActivity {

    /**
     * Right-hand title text with two jobs: while isDelete is false it shows the month and opens
     * the picker, while true it shows the delete label and deletes the checked rows.
     */
    TextView tvTitleRight;
    NoticeAdapter noticeAdapter;

    /**
     * Chosen month as "yyyy-MM"; split("-")[1] yields the two-digit month, zero-padded, so January
     * is shown as "01" followed by 月.
     */
    private String nowString;
    /**
     * Read once from the intent; when false, rows get no long-press handler and no checkbox
     * wiring, so delete mode cannot be entered.
     */
    private boolean isMy;
    private boolean isDelete;
    /**
     * Kept so the down-arrow can be put back after delete mode clears the compound drawables.
     */
    private Drawable dra;
    private TitleBarView titleBar;
    private TypeEntity.DataBean type;

    @Override
    public void beforeSetContentView() {
        // Must be set before setTitleBar splits it for the label, or the split would hit a null
        // string.
        nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM"));
        isMy = getIntent().getBooleanExtra("isMy", false);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText("活动预告");
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        dra = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_down);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum size is
        // applied first.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvTitleRight.setCompoundDrawables(null, null, dra, null);
        tvTitleRight.setTextSize(16);
        tvTitleRight.setText(nowString.split("-")[1] + "月");
        titleBar.setOnLeftTextClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Cancel path: restores the month label, arrow and back icon, and empties both
                // selection stores. notifyDataSetChanged then rebinds rows so the delete boxes
                // hide and read unchecked again.
                if (isDelete) {
                    isDelete = false;
                    tvTitleRight.setCompoundDrawables(null, null, dra, null);
                    tvTitleRight.setText(nowString.split("-")[1] + "月");
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    noticeAdapter.mSelectMap.clear();
                    noticeAdapter.getSelectedStudentList().clear();
                    noticeAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        });
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    // The int passed to onConfirm is ignored; confirming alone triggers the
                    // request.
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？", "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int sex) {
                            // Only a positive return value leaves delete mode and reloads the
                            // list. On any other result the mode and the checked rows stay as they
                            // were, so the user can retry.
                            ApiRepository.getInstance().deleteNoticeTeacher(getSelectData())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new FastObserver<BaseEntity>() {
                                        @Override
                                        public void _onNext(BaseEntity entity) {
                                            if (DataUtils.getReturnValueData(entity)) {
                                                isDelete = false;
                                                tvTitleRight.setCompoundDrawables(null, null, dra, null);
                                                tvTitleRight.setText(nowString.split("-")[1] + "月");
                                                titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                                titleBar.setLeftText("");
                                                noticeAdapter.mSelectMap.clear();
                                                noticeAdapter.getSelectedStudentList().clear();
                                                onRefresh(mRefreshLayout);
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    getTime();
                }


            }
        });
    }

    /**
     * Turns the checked items into notify-id strings in the order they were checked. With nothing
     * checked it returns an empty list, and the delete request is still sent.
     */
    private List<String> getSelectData() {
        List<String> selectData = new ArrayList<>();
        for (int i = 0; i < noticeAdapter.getSelectedStudentList().size(); i++) {
            selectData.add(noticeAdapter.getSelectedStudentList().get(i).getNotifyId() + "");
        }
        return selectData;
    }

    private void getTime() {
        // The picker range runs from a fixed start day to today and opens on today.
        long endTime = DateFormatUtils.str2Long(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")), false);
        long startTime = DateFormatUtils.str2Long("2022-04-01", false);
        CustomDatePicker mDatePicker;
        // The picker returns a full timestamp, but only year and month are kept. Any day in a
        // month therefore selects the same month; the label updates and the list reloads for it.
        mDatePicker = new CustomDatePicker(mContext, timestamp -> {
            nowString = TimeUtils.millis2String(timestamp, TimeUtils.getSafeDateFormat("yyyy-MM"));
            tvTitleRight.setText(nowString.split("-")[1] + "月");
            onRefresh(mRefreshLayout);
        }, startTime, endTime);
        mDatePicker.setCancelable(true);
        // Only the date wheels are shown, without hours and minutes.
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        mDatePicker.show(endTime, findViewById(R.id.ll_root));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_title_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // The reference is kept because the title-bar handlers use noticeAdapter directly to clear
        // selections.
        return noticeAdapter = new NoticeAdapter();
    }

    /**
     * Both branches treat the response the same way; they differ only in the endpoint and the
     * boolean passed. A failed return value or null data is reported as a success with an empty
     * list, so the page shows no rows rather than an error. Transport errors show a toast with the
     * message and are then passed to the error handler.
     */
    @Override
    public void loadData(int page) {
        if (isMy) {
            ApiRepository.getInstance().getNoticePublicsh(true, nowString, page)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<NoticeEntity>() {
                        @Override
                        public void _onNext(NoticeEntity entity) {
                            FastManager.getInstance().getHttpRequestControl()
                                    .httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        } else {
            ApiRepository.getInstance().getNotice(false, nowString, page)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<NoticeEntity>() {
                        @Override
                        public void _onNext(NoticeEntity entity) {
                            FastManager.getInstance().getHttpRequestControl()
                                    .httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity reloads the list, whatever requestCode or resultCode it brings
        // back.
        onRefresh(mRefreshLayout);
    }

    /**
     * Binds one notice per row and keeps the delete-mode selection. It reads the outer isMy,
     * isDelete and title views directly.
     */
    public class NoticeAdapter extends BaseQuickAdapter<NoticeEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        /**
         * Pixel sizes are converted once per adapter instead of on each bind.
         */
        int dp11 = SizeUtil.dp2px(11);
        int dp5 = SizeUtil.dp2px(5);
        int dp2 = SizeUtil.dp2px(2);

        /**
         * Checked state is keyed by notify id, so a rebind can restore each box. selectData keeps
         * the checked items themselves for building the delete request. The activity clears the
         * map and the list together.
         */
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();
        private List<NoticeEntity.DataBeanX.DataBean> selectData = new ArrayList<>();

        public NoticeAdapter() {
            super(R.layout.item_notice);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeEntity.DataBeanX.DataBean item) {
            // This holder is kept out of recycling, so its views are not handed to another row
            // while this one is in use.
            helper.setIsRecyclable(false);
            // Rows get 11dp side margins. The first row also gets 11dp on top and the last row
            // 11dp at the bottom, and inner edges get 2dp, which leaves 4dp between neighbours. In
            // a one-row list the first-row case wins, so its bottom margin is only 2dp.
            int adapterPosition = helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (adapterPosition == 0) {
                layoutParams.setMargins(dp11, dp11, dp11, dp2);
            } else if (adapterPosition == getItemCount() - 1) {
                layoutParams.setMargins(dp11, dp2, dp11, dp11);
            } else {
                layoutParams.setMargins(dp11, dp2, dp11, dp2);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);

            helper.setText(R.id.tv_title, item.getTitle());
            helper.setGone(R.id.tv_name, true);
            // publishDate is parsed as "yyyy/MM/dd HH:mm:ss" and shown as a span relative to now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));
            RadiusRelativeLayout rllType = helper.getView(R.id.rll_type);
            rllType.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getNoticeTypeBg(item.getType())));
            helper.setGone(R.id.tv_type, !isMy);

            CheckBox checkBox = helper.getView(R.id.cb_delete);
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // In delete mode a tap only flips the checkbox, and its listener updates the
                    // selection. Otherwise the unread marker is hidden at once and the item is
                    // passed to the details screen.
                    if (isDelete) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        helper.setGone(R.id.iv_state, true);
                        Intent intent = new Intent(mContext, NoticeDetailsActivity.class);
                        intent.putExtra("NoticeEntity.DataBeanX.DataBean", item);
                        startActivity(intent);
                    }

                }
            });
            if (isMy) {
                radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Entering delete mode swaps the month label for the delete label and the
                        // back icon for cancel text. notifyDataSetChanged then rebinds every row
                        // so each shows its checkbox. The method returns false, so the long press
                        // is not reported as consumed.
                        isDelete = true;
                        tvTitleRight.setCompoundDrawables(null, null, null, null);
                        tvTitleRight.setText("删除");
                        titleBar.setLeftTextDrawable(0);
                        titleBar.setLeftText("取消");
                        notifyDataSetChanged();
                        return false;
                    }
                });
                // The checkbox area is visible only while isDelete is true.
                helper.setGone(R.id.ll_delete, !isDelete);
                // The old listener is removed before setChecked, so restoring the saved state does
                // not write into the map or list.
                checkBox.setOnCheckedChangeListener(null);
                // An id never toggled has no entry and is shown unchecked.
                Boolean isCheck = mSelectMap.get(item.getNotifyId());
                if (isCheck == null) {
                    isCheck = false;
                }
                checkBox.setChecked(isCheck);
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    mSelectMap.put(item.getNotifyId(), isChecked);
                    if (isChecked) {
                        selectData.add(item);
                    } else {
                        selectData.remove(item);
                    }
                });
            }
            helper.setBackgroundResource(R.id.iv_type, getNoticeTypeResource(item.getType()));
            // The unread marker is hidden when the item is read.
            helper.setGone(R.id.iv_state, (item.isRead()));
            List<String> fileArray = item.getFileArray();
            // A null or empty file list hides the attachment row; otherwise the row shows the file
            // count.
            if (fileArray != null && fileArray.size() > 0) {
                helper.setGone(R.id.ll_file, false);
                helper.setText(R.id.tv_file_size, fileArray.size() + "");
            } else {
                helper.setGone(R.id.ll_file, true);
            }
        }

        public List<NoticeEntity.DataBeanX.DataBean> getSelectedStudentList() {
            return selectData;
        }

        /**
         * Types 1, 3 and 4 share the blue tint and 2 is green. Type 0 and any unlisted value fall
         * back to the grey tint.
         */
        private int getNoticeTypeBg(int type) {
            switch (type) {
                case 1:
                    return R.color.blue15;
                case 2:
                    return R.color.green15;
                case 3:
                    return R.color.blue15;
                case 4:
                    return R.color.blue15;
                case 0:
                    return R.color.bbb20;
            }
            return R.color.bbb20;
        }

        /**
         * Types 3 and 4 share the video icon. Unlisted types get the green flag, whereas in the
         * tint mapping they get grey.
         */
        private int getNoticeTypeResource(int type) {
            switch (type) {
                case 1:
                    return R.drawable.svg_file;
                case 2:
                    return R.drawable.svg_flag_green;
                case 3:
                    return R.drawable.svg_video;
                case 4:
                    return R.drawable.svg_video;
                case 0:
                    return R.drawable.svg_flag_grey;
            }
            return R.drawable.svg_flag_green;
        }
    }
}
