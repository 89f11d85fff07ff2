/*
 * Lists the user's joined items for the kind given by the int "type" extra. 1 shows training
 * notices and 2 shows educate entries, each with its own adapter and paged request. A long press
 * on a row enters delete mode: checkboxes appear, the right title text becomes a delete button and
 * the left text becomes a cancel. Checked states are kept in selectMap by item id. Confirming the
 * dialog sends the checked ids to the delete endpoint for the type. On success the screen leaves
 * delete mode, reloads, and sets result 6666 with "isRefresh" so the caller can reload. The
 * adapters, the title handlers and the delete callbacks all share the isDetail flag and selectMap.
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
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.EducateDataEntity;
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

public class MyJoinedActivity extends FastTitleRefreshLoadActivity {

    /**
     * True while in delete mode; both adapters read it on every bind to show or hide the checkbox
     * area.
     */
    private boolean isDetail;
    private TitleBarView titleBar;
    private TextView tvDetail;
    private TextView tvCancel;
    private PeixunAdapter noticeAdapter;
    private EducateAdapter educateAdapter;
    /**
     * Maps an item id (notifyId or educateId) to whether its box is checked. Unchecked entries
     * stay in the map as false and are filtered out by getSelectData.
     */
    private HashMap<Integer, Boolean> selectMap = new HashMap<>();
    /**
     * Item kind from the intent: 1 is notices and 2 is educate entries; 3 only selects a title.
     */
    private int type;

    @Override
    public void beforeSetContentView() {
        // Read before the content view, so getTitleData, getAdapter and loadData all see the final
        // value.
        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText(getTitleData());
        // Right title text used as the delete button; it stays hidden until a long press enters
        // delete mode.
        tvDetail = titleBar.getTextView(Gravity.RIGHT);
        tvDetail.setVisibility(View.GONE);
        tvDetail.setText("删除");
        // Left title text doubles as back and, in delete mode, as cancel.
        tvCancel = titleBar.getTextView(Gravity.LEFT);
        tvCancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Cancelling delete mode restores the back icon, drops every selection and rebinds
                // the list so the checkboxes hide again. Outside delete mode the same tap closes
                // the screen.
                if (isDetail) {
                    isDetail = false;
                    tvDetail.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    selectMap.clear();
                    if (type == 1){
                        noticeAdapter.notifyDataSetChanged();
                    }else if (type == 2){
                        educateAdapter.notifyDataSetChanged();
                    }
                } else {
                    finish();
                }
            }
        });
        tvDetail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Asks for confirmation before deleting. The value passed to onConfirm is ignored,
                // and the type alone picks the endpoint.
                ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？",
                        "删除后将不可恢复", "确定", true,R.mipmap.ic_delete_title);
                confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm(int currentSex) {
                        if (type == 1){
                            deleteData(true);
                        }else if (type ==2){
                            deleteData(false);
                        }

                    }
                });

            }
        });
    }

    /**
     * Sends the checked ids to the notice endpoint when isNotice is true and to the educate
     * endpoint otherwise. Both branches undo delete mode exactly as cancel does, reload the list
     * and set the refresh result for the caller.
     */
    private void deleteData(boolean isNotice) {

        if (isNotice) {
            ApiRepository.getInstance().deleteNotice(getSelectData())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {
                        @Override
                        public void _onNext(BaseEntity entity) {
                            if (DataUtils.getReturnValueData(entity)) {
                                isDetail = false;
                                tvDetail.setVisibility(View.GONE);
                                titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                titleBar.setLeftText("");
                                selectMap.clear();
                                onRefresh(mRefreshLayout);
                                setResult(6666, new Intent().putExtra("isRefresh", true));
                            }


                        }
                    });
        } else {
            ApiRepository.getInstance().deleteEducateMember(getSelectData())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {
                        @Override
                        public void _onNext(BaseEntity entity) {
                            if (DataUtils.getReturnValueData(entity)) {
                                isDetail = false;
                                tvDetail.setVisibility(View.GONE);
                                titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                titleBar.setLeftText("");
                                selectMap.clear();
                                onRefresh(mRefreshLayout);
                                setResult(6666, new Intent().putExtra("isRefresh", true));
                            }


                        }
                    });
        }

    }

    /**
     * Turns the checked entries into string ids: a map of {12: true, 15: false} gives ["12"]. The
     * order follows HashMap iteration, and an empty map gives an empty list. Values are never null
     * because they only come from isChecked.
     */
    private List<String> getSelectData() {
        List<String> selectData = new ArrayList<>();
        for (int i : selectMap.keySet()) {
            if (selectMap.get(i))
                selectData.add(i + "");
        }
        return selectData;
    }

    /**
     * Types other than 1, 2 and 3 get an empty title.
     */
    private String getTitleData() {
        String title = "";
        if (type == 1) {
            title = "培训活动";
        } else if (type == 3) {
            title = "一起参与";
        } else if (type == 2) {
            title = "咨询";
        }
        return title;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_join;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Keeps the created adapter in a field, so the delete and cancel paths can call
     * notifyDataSetChanged on the right one.
     */
    @Override
    public BaseQuickAdapter getAdapter() {
        if (type == 1) {
            return noticeAdapter = new PeixunAdapter();
        } else if (type == 2) {
            return educateAdapter = new EducateAdapter();
        }
        return null;
    }

    /**
     * Fetches one page for type 1 or 2.
     */
    @Override
    public void loadData(int page) {
        if (type == 1) {
            ApiRepository.getInstance()
                    .getNoticeMember(page)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<NoticeEntity>() {
                        @Override
                        public void _onNext(NoticeEntity entity) {
                            // A failed return value or missing data still passes an empty list, so
                            // the refresh or load-more ends instead of hanging.
                            FastManager
                                    .getInstance()
                                    .getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList<>(), null);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows the error text as a toast and ends the refresh or load-more.
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        } else if (type == 2) {
            ApiRepository.getInstance().getEducateMember(page)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<EducateDataEntity>() {
                        @Override
                        public void _onNext(EducateDataEntity entity) {
                            FastManager
                                    .getInstance()
                                    .getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList<>(), null);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows the error text as a toast and ends the refresh or load-more.
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });

        }

    }

    /**
     * Binds notice rows: title, scope name and publish time. The long-press, checkbox and row-tap
     * handlers make up delete mode for notices.
     */
    public class PeixunAdapter extends BaseQuickAdapter<NoticeEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {


        public PeixunAdapter() {
            super(R.layout.item_my_joined);
        }


        @Override
        protected void convert(BaseViewHolder helper, NoticeEntity.DataBeanX.DataBean item) {
            // The holder is kept out of the recycled pool.
            helper.setIsRecyclable(false);
            helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);

            //非删除模式时隐藏删除勾选区域
            helper.setGone(R.id.ll_delete, !isDetail);
            CheckBox cbDelete = helper.getView(R.id.cb_delete);
            // Listeners are cleared before setChecked runs. Otherwise the listener left from the
            // item this view showed before would write the restored state under that item's id.
            cbDelete.setOnClickListener(null);
            cbDelete.setOnCheckedChangeListener(null);
            cbDelete.setOnFocusChangeListener(null);
            // The box cannot take touches itself; row taps toggle it in delete mode, which keeps
            // the map write in a single path.
            cbDelete.setFocusable(false);
            cbDelete.setClickable(false);
            cbDelete.setFocusableInTouchMode(false);
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_name, item.getScopeName());
            // The publish time is parsed as "yyyy/MM/dd HH:mm:ss" and shown as a span relative to
            // now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));
            //长按进入删除模式
            helper.getView(R.id.ll_root).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Entering delete mode swaps the back icon for the cancel text, shows the
                    // delete button and rebinds every row so all checkboxes appear.
                    isDetail = true;
                    tvDetail.setVisibility(View.VISIBLE);
                    titleBar.setLeftTextDrawable(0);
                    titleBar.setLeftText("取消");

                    notifyDataSetChanged();
                    return false;
                }
            });
            // A rebind can bring a new row view, so the box takes this item's state from the map.
            cbDelete.setChecked(Boolean.TRUE.equals(selectMap.get(item.getNotifyId())));
            //用一个HashMap来保存checkbox的选择状态
            cbDelete.setOnCheckedChangeListener((buttonView, isChecked) -> selectMap.put(item.getNotifyId(), isChecked));
            // In delete mode a tap flips the box, and the checked-change listener records it in
            // selectMap. Otherwise the tap opens the notice details with this item.
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (isDetail) {
                        cbDelete.setChecked(!cbDelete.isChecked());

                    } else {
                        Intent intent = new Intent(mContext, NoticeDetailsActivity.class);
                        intent.putExtra("NoticeEntity.DataBeanX.DataBean", item);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Same binding and delete-mode flow as PeixunAdapter, for educate entries. It is keyed by
     * educateId, shows the author name and start time, and opens the educate details screen.
     */
    public class EducateAdapter extends BaseQuickAdapter<EducateDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {


        public EducateAdapter() {
            super(R.layout.item_my_joined);
        }


        @Override
        protected void convert(BaseViewHolder helper, EducateDataEntity.DataBeanX.DataBean item) {
            // The holder is kept out of the recycled pool.
            helper.setIsRecyclable(false);
            helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);

            //非删除模式时隐藏删除勾选区域
            helper.setGone(R.id.ll_delete, !isDetail);
            CheckBox cbDelete = helper.getView(R.id.cb_delete);
            // Listeners are cleared before the checked state is restored below, so the restore
            // cannot write under another item's id.
            cbDelete.setOnClickListener(null);
            cbDelete.setOnCheckedChangeListener(null);
            cbDelete.setOnFocusChangeListener(null);
            // The box cannot take touches itself; row taps toggle it in delete mode, which keeps
            // the map write in a single path.
            cbDelete.setFocusable(false);
            cbDelete.setClickable(false);
            cbDelete.setFocusableInTouchMode(false);
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_name, item.getAuthorName());
            // The start time is parsed as "yyyy/MM/dd HH:mm:ss" and shown as a span relative to
            // now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getStartTime(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));
            //长按进入删除模式
            helper.getView(R.id.ll_root).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Entering delete mode swaps the back icon for the cancel text, shows the
                    // delete button and rebinds every row so all checkboxes appear.
                    isDetail = true;
                    tvDetail.setVisibility(View.VISIBLE);
                    titleBar.setLeftTextDrawable(0);
                    titleBar.setLeftText("取消");
                    notifyDataSetChanged();
                    return false;
                }
            });
            // The box takes this item's checked state from the map; ids with no entry show
            // unchecked.
            cbDelete.setChecked(Boolean.TRUE.equals(selectMap.get(item.getEducateId())));
            //用一个HashMap来保存checkbox的选择状态
            cbDelete.setOnCheckedChangeListener((buttonView, isChecked) -> selectMap.put(item.getEducateId(), isChecked));
            // In delete mode a tap flips the box, and the checked-change listener records it in
            // selectMap. Otherwise the tap opens the educate details with this item.
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (isDetail) {
                        cbDelete.setChecked(!cbDelete.isChecked());

                    } else {
                        Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
                        intent.putExtra("EducateDataEntity.DataBeanX.DataBean", item);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    private void deleteNotice(int notifyId, int pos) {
        List<String> data = new ArrayList<>();
        data.add(notifyId + "");
    }

    /**
     * Reloads after any returned result, whatever the request code or data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRefresh(mRefreshLayout);
    }
}
