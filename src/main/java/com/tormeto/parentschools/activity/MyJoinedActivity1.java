/*
 * Shows a paged, refreshable list of notice entries from ApiRepository.getNoticeMember. A long
 * press on a row switches the screen into a multi-select delete mode. The activity flag isDelete
 * is shared with the inner adapter. It decides whether a row tap toggles that row's checkbox or
 * opens NoticeDetailsActivity, and whether the checkbox area is shown. The adapter keeps selection
 * state and reports the selected count through OnDeleteListener, so the select-all text and the
 * delete button label stay in step. Confirming a delete sends the selected ids to deleteNotice,
 * leaves delete mode and calls onRefresh.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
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

/**
 * 培训活动（我参加的）
 */
public class MyJoinedActivity1 extends FastTitleRefreshLoadActivity {

    /**
     * Right-side title text that works as the select-all and deselect-all toggle. It is hidden
     * until delete mode starts.
     */
    private TextView tvQuanxuan;
    /**
     * Select-all state. It is flipped by tvQuanxuan and recomputed in the onDelete callback by
     * comparing the selected count with the number of loaded rows.
     */
    private boolean isSelectAll;


    private PeixunAdapter noticeAdapter;
    private TitleBarView titleBar;

    /**
     * True while in delete mode. A row long-press sets it, and cancel or a successful delete
     * clears it. The adapter reads it in convert and in row clicks.
     */
    private boolean isDelete;


    @Override
    public void beforeSetContentView() {

    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        // Kept in a field because the cancel listener, the delete callback and the row long-press
        // all swap the left text and icon later.
        titleBar = titleBarView;
        titleBar.setTitleMainText("培训活动");

        tvQuanxuan = titleBar.getTextView(Gravity.RIGHT);
        tvQuanxuan.setVisibility(View.GONE);
        tvQuanxuan.setText("全选");

        // The left title text acts as "取消" in delete mode and as back otherwise.
        tvCancel = titleBar.getTextView(Gravity.LEFT);
        tvCancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Cancel clears every selection through setSelectAll(false), which also resets the
                // delete button label via onDelete. It then restores the back icon.
                // notifyDataSetChanged rebinds all rows so convert hides their checkbox areas.
                if (isDelete) {
                    isDelete = false;
                    tvQuanxuan.setText("全选");
                    noticeAdapter.setSelectAll(false);
                    tvQuanxuan.setVisibility(View.GONE);
                    tvShanchu.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    noticeAdapter.notifyDataSetChanged();
                } else
                    finish();
            }
        });
        tvQuanxuan.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Applies the toggled state to every loaded row. The adapter's onDelete callback
                // then re-derives isSelectAll from the count.
                isSelectAll = !isSelectAll;
                tvQuanxuan.setText(isSelectAll ? "取消全选" : "全选");
                noticeAdapter.setSelectAll(isSelectAll);

            }
        });
    }

    private void deleteData(boolean isNotice) {

    }

    TextView tvShanchu;
    private TextView tvCancel;

    /**
     * Converts each selected item's notify id to a string, in the order the items were selected.
     * For example, checking ids 7 and then 3 gives ["7", "3"].
     */
    private List<String> getSelectData() {
        List<String> notifyIdList = new ArrayList<>();
        for (int i = 0; i < noticeAdapter.getSelectedStudentList().size(); i++) {
            notifyIdList.add(noticeAdapter.getSelectedStudentList().get(i).getNotifyId() + "");
        }
        return notifyIdList;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_join;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Delete button, shown only in delete mode.
        tvShanchu = findViewById(R.id.tv_shanchu);
        tvShanchu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？",
                        "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                // Deletion runs only from onConfirm, and the confirm value is not used.
                confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm(int value) {
                        // bindUntilEvent(DESTROY) ties the request to the activity, so its result
                        // is not delivered after the activity is destroyed.
                        ApiRepository.getInstance().deleteNotice(getSelectData())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new FastObserver<BaseEntity>() {
                                    @Override
                                    public void _onNext(BaseEntity baseEntity) {
                                        // Only a result accepted by DataUtils.getReturnValueData
                                        // leaves delete mode. Otherwise the screen stays in delete
                                        // mode with its selection intact.
                                        if (DataUtils.getReturnValueData(baseEntity)) {

                                            MyJoinedActivity1.this.isDelete = false;
                                            tvQuanxuan.setVisibility(View.GONE);
                                            titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                            titleBar.setLeftText("");
                                            // Resets selection for the current rows and the count
                                            // label before the list is reloaded.
                                            noticeAdapter.setSelectAll(false);
                                            onRefresh(mRefreshLayout);
                                            tvShanchu.setVisibility(View.GONE);
                                        }

                                    }
                                });


                    }
                });
            }
        });
    }


    /**
     * 设置列表数据Adapter
     */
    @Override
    public BaseQuickAdapter getAdapter() {
        // The title-bar listeners and the delete callback use noticeAdapter, so they depend on
        // this method having created it.
        noticeAdapter = new PeixunAdapter();
        noticeAdapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete(int count) {

                // A count of 3 shows "删除(3)", and 0 shows plain "删除".
                tvShanchu.setText(count == 0 ? "删除" : "删除(" + count + ")");
                //刷新全选状态
                if (noticeAdapter.getData().size() == count) {
                    isSelectAll = true;
                    tvQuanxuan.setText("取消全选");
                } else {
                    isSelectAll = false;
                    tvQuanxuan.setText("全选");
                }
            }
        });

        return noticeAdapter;
    }


    /**
     * 加载数据
     *
     * @param page 分页页码
     */
    @Override
    public void loadData(int page) {

        // The page number goes straight to the API. On success the list is handed to
        // httpRequestSuccess. An unsuccessful result or null data is passed as an empty list
        // rather than as an error.
        ApiRepository.getInstance().getNoticeMember(page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<NoticeEntity>() {
                    @Override
                    public void _onNext(NoticeEntity noticeEntity) {

                        FastManager.getInstance().getHttpRequestControl()
                                .httpRequestSuccess(MyJoinedActivity1.this.getIHttpRequestControl(),
                                        DataUtils.getReturnValueData(noticeEntity) && noticeEntity.data != null ? noticeEntity.data.getDataX()
                                                : new ArrayList(),
                                        null);


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error message before letting the request control handle the
                        // failure state.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    public class PeixunAdapter extends BaseQuickAdapter<NoticeEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        /**
         * Checked state keyed by notify id, so it can be restored when recycled views are rebound.
         * A missing key means unchecked.
         */
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();

        /**
         * Items in the order they were checked. Its size is the count reported to
         * OnDeleteListener.
         */
        private List<NoticeEntity.DataBeanX.DataBean> selectData = new ArrayList<>();

        /**
         * Pixel sizes are computed once per adapter rather than on every bind.
         */
        int dp11 = SizeUtil.dp2px(11);
        int dp5 = SizeUtil.dp2px(5);
        int dp2 = SizeUtil.dp2px(2);

        public PeixunAdapter() {
            super(R.layout.item_my_joined);

        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeEntity.DataBeanX.DataBean item) {
            //设置左右边距
            int layoutPosition = helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets an 11dp top margin and the last row an 11dp bottom margin. Other
            // edges get 2dp, so neighbouring cards sit 4dp apart. With a single row the first
            // branch wins, leaving a 2dp bottom margin.
            if (layoutPosition == 0) {
                layoutParams.setMargins(dp11, dp11, dp11, dp2);
            } else if (layoutPosition == getItemCount() - 1) {
                //设置下边距
                layoutParams.setMargins(dp11, dp2, dp11, dp11);
            } else {
                layoutParams.setMargins(dp11, dp2, dp11, dp2);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);

            // The checkbox area is visible only in delete mode.
            helper.setGone(R.id.ll_delete, !isDelete);

            CheckBox checkBox = helper.getView(R.id.cb_delete);
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (isDelete) {
                        // Toggling fires the checked-change listener set at the end of convert,
                        // which updates the selection and reports the count. This call then
                        // reports the same count again.
                        checkBox.setChecked(!checkBox.isChecked());
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete(selectData.size());
                        }
                    } else {
                        // The whole item is passed to the detail screen under this key.
                        Intent intent = new Intent(MyJoinedActivity1.this.mContext, NoticeDetailsActivity.class);
                        intent.putExtra("NoticeEntity.DataBeanX.DataBean", item);
                        startActivity(intent);
                    }
                }
            });


            // The listener is detached before setChecked below. Restoring a recycled view's state
            // must not fire a listener bound to another row's item and change that item's
            // selection.
            checkBox.setOnCheckedChangeListener(null);
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_name, item.getScopeName());
            // The publish date is parsed with the pattern yyyy/MM/dd HH:mm:ss and shown as a span
            // relative to now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));


            radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long-press on any row enters delete mode, shows the title toggle and
                    // delete button, and rebinds all rows so their checkboxes appear. Returning
                    // false leaves the long-click unconsumed.
                    isDelete = true;
                    tvQuanxuan.setVisibility(View.VISIBLE);
                    tvShanchu.setVisibility(View.VISIBLE);
                    titleBar.setLeftTextDrawable(null);
                    titleBar.setLeftText("取消");
                    notifyDataSetChanged();
                    return false;
                }
            });

            // A null entry means the row has never been toggled, so it is treated as unchecked.
            Boolean isCheck = mSelectMap.get(item.getNotifyId());
            if (isCheck == null) isCheck = false;
            LoggerManager.e("isCheck:" + isCheck);
            checkBox.setChecked(isCheck);
            checkBox.setOnCheckedChangeListener((checkBox1, isChecked) -> {

                // Keeps the map and selectData in step, so getSelectData and the reported count
                // match the visible checkboxes.
                mSelectMap.put(item.getNotifyId(), isChecked);
                if (isChecked) {
                    selectData.add(item);
                } else {
                    selectData.remove(item);
                }
                //回调当前选中的数量
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(selectData.size());
                }
            });

        }

        private MyJoinedActivity1.OnDeleteListener onDeleteListener;

        public void setOnDeleteListener(MyJoinedActivity1.OnDeleteListener onDeleteListener) {
            this.onDeleteListener = onDeleteListener;
        }


        /**
         * Clears selectData, then writes the new state for every loaded row. When selecting, it
         * adds every row to selectData. notifyItemChanged makes convert re-read the map for each
         * row. A single callback follows, for example onDelete(8) for 8 rows, or onDelete(0) when
         * deselecting.
         */
        public void setSelectAll(boolean isSelectAll) {
            //清空
            selectData.clear();
            for (int i = 0; i < getData().size(); i++) {
                mSelectMap.put(getItem(i).getNotifyId(), isSelectAll);
                if (isSelectAll) selectData.add(getItem(i));
                notifyItemChanged(i);
            }
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(selectData.size());
            }
        }

        /**
         * Returns the adapter's own selection list, so callers see later changes to it.
         */
        public List<NoticeEntity.DataBeanX.DataBean> getSelectedStudentList() {
            return selectData;
        }
    }

    private void deleteNotice(int noticeId, int position) {
        List<String> notifyIdList = new ArrayList<>();
        notifyIdList.add(noticeId + "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on return from any activity started for a result, whatever the request or
        // result code.
        onRefresh(mRefreshLayout);
    }


    /**
     * Receives the number of currently selected rows after each change.
     */
    public interface OnDeleteListener {
        void onDelete(int count);
    }
}
