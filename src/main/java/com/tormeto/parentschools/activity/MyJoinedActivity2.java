/*
 * Shows a paged, refreshable list of the user's consultations and offers a long-press edit mode
 * for deleting several of them at once. loadData fetches each page through ApiRepository and hands
 * the rows to the framework's request control. The inner adapter binds rows and tracks checked
 * items, both in a map keyed by consult id and in a list of selected items. The activity and
 * adapter share the isDelete flag and the title-bar views: a long press turns edit mode on, and
 * the left title text or a successful delete turns it off. Selection counts flow back through
 * OnDeleteListener to keep the delete and select-all labels in step.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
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
 * 描述 ：我的咨询列表
 */
public class MyJoinedActivity2 extends FastTitleRefreshLoadActivity {

    /**
     * Kept so callbacks can switch the left title button between the back icon and the cancel
     * text.
     */
    private TitleBarView titleBar;
    private LinearLayout bg;
    private ProblemAdapter problemAdapter;

    @Override
    public void beforeSetContentView() {

    }

    private TextView tvCancel;
    private TextView tvQuanxuan;
    private TextView tvShanchu;

    /**
     * 设置标题
     */
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;

        titleBar.setTitleMainText("咨询");

        // The right title text is the select-all toggle; it stays hidden until edit mode starts.
        tvQuanxuan = titleBar.getTextView(Gravity.RIGHT);
        tvQuanxuan.setVisibility(View.GONE);
        tvQuanxuan.setText("全选");


        // The left title text doubles as back and cancel: in edit mode it clears the selection and
        // restores the back icon, otherwise it closes the screen.
        tvCancel = titleBar.getTextView(Gravity.LEFT);
        tvCancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isDelete) {
                    isDelete = false;
                    tvQuanxuan.setText("全选");
                    // setSelectAll(false) empties the selection and reports 0 through the
                    // listener, which resets the delete label to its plain form.
                    problemAdapter.setSelectAll(false);
                    tvQuanxuan.setVisibility(View.GONE);
                    tvShanchu.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    problemAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        });
        tvQuanxuan.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The onDelete callback fired by setSelectAll then recomputes isSelectAll and the
                // label from the actual counts, so the final state follows the real selection.
                isSelectAll = !isSelectAll;
                tvQuanxuan.setText(isSelectAll ? "取消全选" : "全选");
                problemAdapter.setSelectAll(isSelectAll);
            }
        });
    }

    private boolean isSelectAll = false;

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_join;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bg = findViewById(R.id.ll_bg);
        bg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        tvShanchu = findViewById(R.id.tv_shanchu);
        tvShanchu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Nothing is sent until the user confirms; the value passed to onConfirm is not
                // used.
                ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？", "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm(int value) {
                        // The id list is built from the selection as it stands at confirm time.
                        ApiRepository.getInstance().deleteConsult(getSelectData())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new FastObserver<BaseEntity>() {
                                    @Override
                                    public void _onNext(BaseEntity baseEntity) {
                                        // Only a successful reply leaves edit mode, clears the
                                        // selection and reloads the list from the start; on
                                        // failure the mode and the selection stay as they were.
                                        if (DataUtils.getReturnValueData(baseEntity)) {
                                            isDelete = false;
                                            tvQuanxuan.setVisibility(View.GONE);
                                            titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                            titleBar.setLeftText("");
                                            problemAdapter.setSelectAll(false);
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

    @Override
    public BaseQuickAdapter getAdapter() {
        // Created here and kept in the field because the title-bar and delete callbacks call
        // setSelectAll on it.
        problemAdapter = new ProblemAdapter();
        problemAdapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete(int sum) {
                // Example: 3 of 5 loaded rows checked gives "删除(3)" and "全选"; with 5 of 5 checked
                // the toggle reads "取消全选".
                tvShanchu.setText(sum != 0 ? "删除(" + sum + ")" : "删除");
                if (problemAdapter.getData().size() == sum) {
                    isSelectAll = true;
                    tvQuanxuan.setText("取消全选");
                } else {
                    isSelectAll = false;
                    tvQuanxuan.setText("全选");
                }
            }
        });
        return problemAdapter;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData(int page) {
        ApiRepository.getInstance().getConsultData(true, "", page, true)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity entity) {
                        // A failed return check or a null data body is passed on as a successful
                        // empty page rather than as an error.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show the throwable's message as a toast and end the refresh or
                        // load-more.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    /**
     * 问题适配器
     */
    public class ProblemAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        private OnDeleteListener onDeleteListener;
        /**
         * Checked state is stored by consult id so it survives view recycling; selectData keeps
         * the checked items themselves for building the delete request.
         */
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();
        private List<ConsultListEntity.DataBeanX.DataBean> selectData = new ArrayList<>();
        /**
         * Holds 16dp in pixels and is used for the outer margins; dp5 is used between rows.
         */
        int dp15 = SizeUtil.dp2px(16);
        int dp5 = SizeUtil.dp2px(5);

        public ProblemAdapter() {
            super(R.layout.item_problem_more);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConsultListEntity.DataBeanX.DataBean item) {
            // The position is captured at bind time and used to pick the item opened on click.
            final int position = helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            // The checkbox area shows only in edit mode; toggling isDelete is followed by
            // notifyDataSetChanged so that every row rebinds.
            helper.setGone(R.id.ll_delete, !isDelete);
            // 删除checkbox
            CheckBox checkBox = helper.getView(R.id.cb_delete);
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (isDelete) {
                        // Toggling the box fires its checked-change listener, which updates the
                        // map and the list before the count is reported again here.
                        checkBox.setChecked(!checkBox.isChecked());
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete(selectData.size());
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        // On return, onActivityResult refreshes the list.
                        bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", problemAdapter.getData().get(position));
                        FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
                    }

                }
            });
            // The old listener is removed before restoring the checked state, so setChecked on a
            // recycled view cannot write the previous item's id into the map or the list.
            checkBox.setOnCheckedChangeListener(null);
            radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on any row enters edit mode, shows the select-all and delete
                    // controls and replaces the back icon with cancel text.
                    isDelete = true;
                    tvQuanxuan.setVisibility(View.VISIBLE);
                    tvShanchu.setVisibility(View.VISIBLE);
                    titleBar.setLeftTextDrawable(null);
                    titleBar.setLeftText("取消");
                    notifyDataSetChanged();
                    return false;
                }
            });

            Boolean isCheck = mSelectMap.get(item.getConsultId());
            // An id with no entry counts as unchecked.
            if (isCheck == null) {
                isCheck = false;
            }
            checkBox.setChecked(isCheck);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mSelectMap.put(item.getConsultId(), isChecked);
                if (isChecked) {
                    selectData.add(item);
                } else {
                    selectData.remove(item);
                }
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(selectData.size());
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets a 16dp top margin and the last row a 16dp bottom margin; the
            // others get 5dp on both. A single-row list takes the first branch, so its bottom
            // margin is 5dp.
            if (position == 0) {
                layoutParams.setMargins(dp15, dp15, dp15, dp5);
            } else if (position == getItemCount() - 1) {
                layoutParams.setMargins(dp15, dp5, dp15, dp15);
            } else {
                layoutParams.setMargins(dp15, dp5, dp15, dp5);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);
            helper.setGone(R.id.tv_jd_num_2, true);
            // The creation date is turned into text by string concatenation.
            helper.setText(R.id.tv_jd_num_1, item.getCreateDate() + "");
            helper.setText(R.id.tv_jd_1, item.getTitle());
        }

        public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
            this.onDeleteListener = onDeleteListener;
        }

        public void setSelectAll(boolean isSelect) {
            // The selection is rebuilt from scratch: true adds every loaded item, false leaves it
            // empty. Each loaded id is written to the map, each row is rebound, and the count is
            // reported once at the end.
            selectData.clear();
            for (int i = 0; i < getData().size(); i++) {
                mSelectMap.put(getItem(i).getConsultId(), isSelect);
                if (isSelect) {
                    selectData.add(getItem(i));
                }
                notifyItemChanged(i);
            }
            if (this.onDeleteListener != null) {
                onDeleteListener.onDelete(selectData.size());
            }
        }

        public List<ConsultListEntity.DataBeanX.DataBean> getSelectedStudentList() {
            // Returns the adapter's own list, so callers see later changes to it.
            return selectData;
        }
    }

    /**
     * Shared by the activity callbacks and by row binding in the adapter.
     */
    private boolean isDelete;

    public interface OnDeleteListener {
        /**
         * Receives the current number of selected items after each change.
         */
        void onDelete(int sum);
    }

    /**
     * Converts each selected consult id to a string, in the order the items were selected.
     */
    private List<String> getSelectData() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < problemAdapter.getSelectedStudentList().size(); i++) {
            ConsultListEntity.DataBeanX.DataBean question = problemAdapter.getSelectedStudentList().get(i);
            data.add(question.getConsultId() + "");
        }
        return data;

    }

    private void deleteNotice(final int notifyId, final int pos) {
        List<String> data = new ArrayList<>();
        data.add(notifyId + "");
    }

    private void deleteData(boolean isNotice) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded after any activity started from here returns, such as the details
        // screen.
        onRefresh(mRefreshLayout);
    }
}
