/*
 * Shows a paged list of broadcast items whose source depends on the intent extra "type". For
 * "宣传展示", loadData calls getBroadcast or getBroadcastPublicsh depending on isMy; any other type
 * goes to getResourceData with the type as its category. Each result is passed to the framework's
 * request control, which fills the adapter. In "my" mode, a long press on an item sets the shared
 * isDelete flag, and the title bar changes to cancel and delete actions. Confirming the dialog
 * sends the selected ids and, on success, resets the mode and refreshes. Detail screens open with
 * request code 996, and any return from them reloads the list.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.activity.FastRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.BroadcastEntity;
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
 * 描述: 宣传报道
 */
public class PublicityDisplayActivity extends FastRefreshLoadActivity {
    /**
     * Passed unchanged as the second argument of both broadcast list requests.
     */
    private String nowString;
    /**
     * Read once from the intent. It decides the title text, which request loadData sends and which
     * detail screen an item click opens.
     */
    private String type;
    /**
     * Read from the intent only when type is "宣传展示"; otherwise it stays false, so convert never
     * sets up the long press, the status label or the checkbox.
     */
    private boolean isMy;  // 是否是我的宣传展示
    private TitleBarView titleBar;
    private Drawable dra;
    /**
     * Assigned in getAdapter. The title-bar listeners read it when clicked to clear its selection
     * state.
     */
    PublicityDisplayAdapter displayAdapter;
    /**
     * Delete-mode flag shared by the activity and the adapter. A long press sets it, and
     * cancelling or a successful delete clears it. While it is true, an item click toggles that
     * item's checkbox instead of opening the details.
     */
    private boolean isDelete;//是否是删除

    @Override
    public void beforeSetContentView() {
        type = getIntent().getStringExtra("type");
        if (type.equals("宣传展示")) {
            isMy = getIntent().getBooleanExtra("isMy", false);
        }
    }

    /**
     * Right-hand title text. The adapter's long press sets it to "删除", and its click listener does
     * nothing unless isDelete is true.
     */
    TextView tvTitleRight;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Kept in a field so the adapter's long-press handler can swap the left text and drawable
        // for the cancel action.
        this.titleBar = titleBar;
        titleBar.setTitleMainText(type);
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        // Custom left and right click handling is installed only for "宣传展示", the only type whose
        // items can enter delete mode.
        if (type.equals("宣传展示")) {
            titleBar.setOnLeftTextClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // In delete mode the left text reads "取消", so a click cancels the mode instead
                    // of leaving. The back icon returns, both selection records are cleared, and
                    // every row is rebound so the checkboxes hide again.
                    if (isDelete) {
                        isDelete = false;
                        titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                        titleBar.setLeftText("");
                        // The map and the list record the same selection and must be cleared
                        // together. convert restores checkbox state from the map, while
                        // getSelectData reads ids from the list.
                        displayAdapter.mSelectMap.clear();
                        displayAdapter.getSelectedStudentList().clear();
                        displayAdapter.notifyDataSetChanged();
                    } else {
                        finish();
                    }
                }
            });
            tvTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDelete) {
                        // The int passed to onConfirm is not used; confirming simply sends the
                        // current selection.
                        ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？",
                                "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                        confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                        confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm(int sex) {
                                // The id list is built when the user confirms, so it reflects
                                // every checkbox toggled up to that moment.
                                ApiRepository.getInstance().deleteBroadcastTeacher(getSelectData())
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new FastObserver<BaseEntity>() {
                                            @Override
                                            public void _onNext(BaseEntity entity) {
                                                // State is reset only on a successful return value.
                                                // Otherwise delete mode and the selection stay as
                                                // they were.
                                                if (DataUtils.getReturnValueData(entity)) {
                                                    isDelete = false;
                                                    tvTitleRight.setText("");
                                                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                                    titleBar.setLeftText("");
                                                    displayAdapter.mSelectMap.clear();
                                                    displayAdapter.getSelectedStudentList().clear();
                                                    // Reloads the list so that deleted items no longer
                                                    // appear.
                                                    onRefresh(mRefreshLayout);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
            });

        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_title_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.ll_bg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // The adapter is stored as well as returned, because the title-bar listeners need its
        // selection state.
        return displayAdapter = new PublicityDisplayAdapter();
    }

    @Override
    public void loadData(int page) {
        // Three request paths: the public broadcast list, the user's own list when isMy is set,
        // and resource data for any other type.
        if (type.equals("宣传展示")) {
            if (!isMy) {
                ApiRepository.getInstance().getBroadcast(false, nowString, page)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new FastObserver<BroadcastEntity>() {
                            @Override
                            public void _onNext(BroadcastEntity entity) {
                                // The inner list is taken null-safely first, so the check below
                                // never dereferences a missing data object.
                                List<BroadcastEntity.DataBeanX.DataBean> data = entity.data != null ? entity.data.getData() : null;
                                // The real list is passed only when the return value is good and
                                // the list is non-empty. Any other response becomes an empty
                                // ArrayList, so it is reported as a success with no items rather
                                // than as an error.
                                FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),
                                        DataUtils.getReturnValueData(entity) && entity.data != null && (data != null && data.size() > 0) ? data : (new ArrayList<>()),
                                        null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Shows the exception message, then tells the request control the
                                // load failed so it can update the refresh and load-more state.
                                ToastUtils.showShort(e.getMessage());
                                FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                            }
                        });
            } else {
                ApiRepository.getInstance().getBroadcastPublicsh(true, nowString, page)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new FastObserver<BroadcastEntity>() {
                            @Override
                            public void _onNext(BroadcastEntity entity) {
                                List<BroadcastEntity.DataBeanX.DataBean> data = entity.data != null ? entity.data.getData() : null;
                                FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),
                                        DataUtils.getReturnValueData(entity) && entity.data != null && (data != null && data.size() > 0) ? data : (new ArrayList<>()),
                                        null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showShort(e.getMessage());
                                FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                            }
                        });
            }
        } else {
            // The first argument is an empty string and the category is the type extra. Unlike the
            // broadcast branches, this one passes getData() through as returned, without a size
            // check.
            ApiRepository.getInstance().getResourceData("", type, page).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<BroadcastEntity>() {
                        @Override
                        public void _onNext(BroadcastEntity entity) {
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),
                                    DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList<>(),
                                    null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        }
    }

    /**
     * 获取已选择的数据的id
     */
    private List<String> getSelectData() {
        // Ids follow selection order, because checking an item appends it to selectData. Checking
        // ids 9 then 5 gives ["9", "5"].
        List<String> selectData = new ArrayList<>();
        for (int i = 0; i < displayAdapter.getSelectedStudentList().size(); i++) {
            selectData.add(displayAdapter.getSelectedStudentList().get(i).getBroadcastId() + "");
        }
        return selectData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both startActivityForResult calls use 996. Any result code, including a cancel, triggers
        // the refresh.
        if (requestCode == 996) {
            onRefresh(mRefreshLayout);
        }
    }

    /**
     * List adapter that implements LoadMoreModule for paging. It also owns the selection state,
     * keyed by broadcastId in mSelectMap and kept as the items themselves in selectData.
     */
    public class PublicityDisplayAdapter extends BaseQuickAdapter<BroadcastEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        int dp12 = SizeUtil.dp2px(12);
        /**
         * Keyed by broadcastId, not by position, so a row's checked state survives view recycling
         * and rebinding.
         */
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();
        private List<BroadcastEntity.DataBeanX.DataBean> selectData = new ArrayList<>();

        public PublicityDisplayAdapter() {
            super(R.layout.item_neirong);
        }

        @Override
        protected void convert(BaseViewHolder helper, BroadcastEntity.DataBeanX.DataBean item) {
            // Margins depend on position so the rows form one card. With three items, position 0
            // gets 12dp top and sides, position 2 gets 12dp bottom and sides, and position 1 gets
            // sides only. With a single item the first branch wins, so there is no bottom margin.
            int adapterPosition = helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (adapterPosition == 0) {
                layoutParams.setMargins(dp12, dp12, dp12, 0);
            } else if (adapterPosition == getItemCount() - 1) {
                layoutParams.setMargins(dp12, 0, dp12, dp12);
            } else {
                layoutParams.setMargins(dp12, 0, dp12, 0);
            }
            // Hides the ll_line divider only for the row at getItemCount() - 2.
            if (adapterPosition == getItemCount() - 2) {
                helper.getView(R.id.ll_line).setVisibility(View.GONE);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);
            ImageView ivBg = helper.getView(R.id.iv);
            GlideManager.loadRoundImg(item.getCover(), ivBg, 8, R.mipmap.ic_moren_xuanchuan, false);
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_num, item.getReaded() + "");
            helper.setText(R.id.tv_type, item.getScopeName());
            helper.setText(R.id.tv_time, item.getPublishDate());
            List<String> fileArray = item.getFileArray();
            // The attachment row and its count appear only when the file list is non-null and
            // non-empty.
            if (fileArray != null && fileArray.size() > 0) {
                helper.setGone(R.id.ll_file, false);
                helper.setText(R.id.tv_file_size, fileArray.size() + "");
            } else {
                helper.setGone(R.id.ll_file, true);
            }
            CheckBox checkBox = helper.getView(R.id.cb_delete);
            // In delete mode a click flips the checkbox, and the checked listener records the
            // change. Otherwise the item is sent serialized to a detail screen: "宣传展示" opens
            // PublicityDisplayDetailsActivity, and every other type opens
            // LiveResourceDataDetailsActivity with the type as "tag".
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (isDelete) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        if (type.equals("宣传展示")) {
                            Intent intent = new Intent(mContext, PublicityDisplayDetailsActivity.class);
                            intent.putExtra("BroadcastEntity.DataBeanX.DataBean", item);
                            startActivityForResult(intent, 996);
                        } else {
                            Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
                            intent.putExtra("tag", type);
                            intent.putExtra("BroadcastEntity.DataBeanX.DataBean", item);
                            startActivityForResult(intent, 996);
                        }
                    }
                }
            });
            // Only the user's own list gets the long press, the review-status label and the
            // selection checkbox.
            if (isMy) {
                radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Entering delete mode changes the title bar, then rebinds all rows so
                        // each one shows its checkbox.
                        isDelete = true;
                        tvTitleRight.setText("删除");
                        titleBar.setLeftTextDrawable(0);
                        titleBar.setLeftText("取消");
                        notifyDataSetChanged();
                        return false;
                    }
                });
                // The checkbox container ll_delete is visible only while delete mode is on.
                helper.setGone(R.id.ll_delete, !isDelete);
                helper.setGone(R.id.tv_state, false);
                TextView tvState = helper.getView(R.id.tv_state);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(getMessageState(item.getStatus()));
                tvState.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(item.getStatus())));
                tvState.setBackgroundResource(getMessageStateBg(item.getStatus()));
                // The old listener is removed before setChecked. Otherwise restoring a recycled
                // row's state would fire it and write this item into the map and list.
                checkBox.setOnCheckedChangeListener(null);
                // An item with no entry yet is treated as unchecked.
                Boolean isCheck = mSelectMap.get(item.getBroadcastId());
                if (isCheck == null) {
                    isCheck = false;
                }
                checkBox.setChecked(isCheck);
                // Keeps the map and the list in step. Checking id 7 stores {7: true} and appends
                // the item; unchecking stores {7: false} and removes it.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    mSelectMap.put(item.getBroadcastId(), isChecked);
                    if (isChecked) {
                        selectData.add(item);
                    } else {
                        selectData.remove(item);
                    }
                });
            }
        }

        /**
         * 返回选中的
         */
        public List<BroadcastEntity.DataBeanX.DataBean> getSelectedStudentList() {
            return selectData;
        }

        /**
         * The three status helpers share the same branches. -1 and any value below -1 count as
         * pending (blue), 0 as refused (orange) and 1 or more as passed (green). For example,
         * status 2 gives a green background.
         */
        private int getMessageStateBg(int notifyType) {
            if (notifyType == -1) {
                return R.drawable.shape_state_blue15;
            } else if (notifyType >= 1) {
                return R.drawable.shape_state_green15;
            } else if (notifyType == 0) {
                return R.drawable.shape_state_orange15;
            } else {
                return R.color.blue15;
            }
        }

        private int getMessageStateColor(int notifyType) {
            if (notifyType == -1) {
                return R.color.blue;
            } else if (notifyType >= 1) {
                return R.color.green;
            } else if (notifyType == 0) {
                return R.color.orange;
            } else {
                return R.color.blue;
            }
        }

        /**
         * Returns "待审核" for -1 and for values below -1, "拒绝" for 0 and "通过" for 1 or more.
         */
        private String getMessageState(int notifyType) {
            if (notifyType == -1) {
                return "待审核";
            } else if (notifyType >= 1) {
                return "通过";
            } else if (notifyType == 0) {
                return "拒绝";
            } else {
                return "待审核";
            }
        }
    }

}
