/*
 * Lists live sessions page by page, either all sessions or, when the intent's "isMy" flag is set,
 * the user's own published ones, and lets the owner delete several at once. The refresh/load base
 * class obtains the adapter from getAdapter and pages through loadData, whose observers hand each
 * result list to the shared request control. A long press on a row in the "my" list switches the
 * screen into delete mode, where isDelete drives the title bar, the row checkboxes and what a row
 * tap does, while the adapter records the checked rows. The right title button confirms and sends
 * the selected ids, and a successful delete or a result with request code 999 refreshes the list.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.LiveDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveResourcesActivity extends FastTitleRefreshLoadActivity {
    /**
     * Read before the content view is set and never changed afterwards; it picks the data source
     * in loadData and decides whether rows get long-press deletion and checkboxes.
     */
    private boolean isMy;
    /**
     * Delete-mode flag, set by a long press and cleared by cancel or a successful delete; rows
     * read it only when bound, so each change is followed by a rebind or a refresh.
     */
    private boolean isDelete;
    /**
     * Kept from setTitleBar so the adapter's long-press handler can restyle the bar and reveal the
     * delete button.
     */
    private TitleBarView titleBar;
    private TextView tvTitleRight;

    @Override
    public void beforeSetContentView() {
        isMy = getIntent().getBooleanExtra("isMy", false);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar= titleBar;
        titleBar.setTitleMainText("直播");
        // The right-hand text acts as the delete button and stays hidden until delete mode starts.
        tvTitleRight=titleBar.getTextView(Gravity.RIGHT);
        tvTitleRight.setText("删除");
        tvTitleRight.setVisibility(View.GONE);
        titleBar.setOnLeftTextClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // In delete mode the left button cancels: it restores the back icon, drops every
                // selection in both the map and the list, and rebinds all rows so checkboxes hide
                // and clear; outside delete mode it closes the screen.
                if (isDelete){
                    isDelete=false;
                    tvTitleRight.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    liveResourcesAdapter.mSelectMap.clear();
                    liveResourcesAdapter.getSelectedStudentList().clear();
                    liveResourcesAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        });
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing outside delete mode; inside it, a confirmation dialog is shown
                // and only its confirm callback sends the request, with ids built by
                // getSelectData.
                if (isDelete){
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.
                            newInstance("确定删除？", "删除后将不可恢复", "确定",true,R.mipmap.ic_delete_title);
                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(currentSex -> {
                        ApiRepository.getInstance()
                                .deleteLiveTeacher(getSelectData())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new FastObserver<BaseEntity>() {
                                    @Override
                                    public void _onNext(BaseEntity entity) {
                                        // On an accepted response the same reset as cancel runs,
                                        // then the list is refreshed from the server, which also
                                        // rebinds rows; a rejected response leaves delete mode and
                                        // the selection unchanged.
                                        if (DataUtils.getReturnValueData(entity)) {
                                            isDelete=false;
                                            tvTitleRight.setVisibility(View.GONE);
                                            titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                            titleBar.setLeftText("");
                                            liveResourcesAdapter.mSelectMap.clear();
                                            liveResourcesAdapter.getSelectedStudentList().clear();
                                            onRefresh(mRefreshLayout);
                                        }
                                    }
                                });
                    });
                }
            }
        });
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_title_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only sets a white background on the shared list layout; the list itself comes from the
        // base class.
        findViewById(R.id.ll_bg).setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
    }

    /**
     * Adapter for live-session rows that also keeps the selection in two records: mSelectMap,
     * keyed by live id, restores each checkbox when a recycled row is rebound, and selectData
     * holds the checked items in the order they were checked for getSelectData.
     */
    public class LiveResourcesAdapter extends BaseQuickAdapter<LiveDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule{
        private   Map<Integer, Boolean> mSelectMap = new HashMap<>();
        private  List<LiveDataEntity.DataBeanX.DataBean>  selectData = new ArrayList<>();
        public LiveResourcesAdapter() {
            super(R.layout.item_live_resources);
        }


        @Override
        protected void convert(@NotNull BaseViewHolder helper, LiveDataEntity.DataBeanX.DataBean item) {
            RadiusTextView tvState=helper.getView(R.id.tv_state);
            // The status code picks both the badge color and its label, through getLiveTypeBg and
            // getLiveType.
            tvState.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,getLiveTypeBg(item.getLiveStatus())));
            tvState.setText(getLiveType(item.getLiveStatus()));
            helper.setText(R.id.tv_home2_zhibo_title_1,item.getTitle());
            helper.setText(R.id.tv_home2_zhibo_name_1,"主讲人："+item.getLecturer()  );
            helper.setText(R.id.tv_home2_zhibo_time_1_1,"直播时间："+DataUtils.getLiveTime(item.getStartTime(),item.getEndTime()));

            helper.setText(R.id.tv_title,item.getTitle());
            helper.setText(R.id.tv_time,DataUtils.getLiveTime(item.getStartTime(),item.getEndTime()));
            helper.setText(R.id.tv_num,item.getReaded()+"" );
            LinearLayout radiusLinearLayout=helper.getView(R.id.ll_root);
            CheckBox checkBox=helper.getView(R.id.cb_delete);
            // A row tap in delete mode flips the checkbox, which updates the selection through the
            // checkbox listener; otherwise it opens the session page with the item's path passed
            // as "Url".
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (isDelete){
                        checkBox.setChecked(!checkBox.isChecked());
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", item.getPath());
                        FastUtil.startActivity(mContext, ZhiboXiangqingActivity.class, bundle);
                    }
                }
            });
            // Long-press deletion and checkbox handling are attached only in the user's own list.
            if (isMy) {
                radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                                                              @Override
                                                              public boolean onLongClick(View v) {
                                                                  // Entering delete mode rebinds every row so
                                                                  // ll_delete becomes visible; returning false leaves
                                                                  // the long press reported as not consumed.
                                                                  isDelete = true;
                                                                  tvTitleRight.setVisibility(View.VISIBLE);
                                                                  titleBar.setLeftTextDrawable(0);
                                                                  titleBar.setLeftText("取消");
                                                                  notifyDataSetChanged();
                                                                  return false;
                                                              }
                                                          });
                helper.setGone(R.id.ll_delete,!isDelete);
                // The old listener is removed before setChecked, because restoring a recycled
                // row's state would otherwise fire the previous item's listener and write that
                // item's selection.
                checkBox.setOnCheckedChangeListener(null);
                // A live id not yet in the map binds as unchecked, for example a row shown for the
                // first time.
                Boolean isCheck = mSelectMap.get(item.getLiveId());
                if (isCheck == null) {
                    isCheck = false;
                }
                checkBox.setChecked(isCheck);
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Each change updates both the map and the list; unchecking removes the item
                    // from selectData by equals.
                    mSelectMap.put(item.getLiveId(), isChecked);
                    if (isChecked){
                        selectData.add(item);
                    }else {
                        selectData.remove(item);
                    }
                });
            }
        }
        /**
         * Returns the live list itself, so callers that clear it clear the adapter's selection
         * too.
         */
        public List<LiveDataEntity.DataBeanX.DataBean> getSelectedStudentList() {
            return selectData;
        }
        /**
         * Maps status 0, 1 and 2 to the blue, green and orange color resources; any other code
         * falls back to blue, so 5 gives blue60.
         */
        private int getLiveTypeBg(int notifyType) {
            if (notifyType == 0) {
                return R.color.blue60;
            } else if (notifyType == 1) {
                return R.color.green60;
            } else if (notifyType == 2) {
                return R.color.orange70;
            }
            return R.color.blue60;
        }
        /**
         * Status 0 gets the not-started label, 1 the live label and every other value the replay
         * label, so a code of 5 shows replay while its badge is blue.
         */
        private String getLiveType(int notifyType) {
            if (notifyType == 0) {
                return "未开始";
            } else if (notifyType == 1) {
                return "直播中";
            } else {
                return "看回放";
            }
        }
    }
    /**
     * Creates the adapter and keeps it in a field, since the title bar listeners and getSelectData
     * reach the selection through that field.
     */
    @Override
    public BaseQuickAdapter getAdapter() {
        return liveResourcesAdapter=new LiveResourcesAdapter();
    }
    private LiveResourcesAdapter liveResourcesAdapter;
    @Override
    public void loadData(int page) {
        // Both branches request the given page and report to the shared request control; an
        // unaccepted response or null data is reported as an empty list rather than an error,
        // while failures are toasted and passed on as errors.
        if (isMy){
            // The user's own sessions come from the publisher endpoint, called with its flag set
            // to true.
            ApiRepository.getInstance().getLivePublisherData(true,page)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<LiveDataEntity>() {
                        @Override
                        public void _onNext(LiveDataEntity entity) {
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(
                                    getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList(), null);
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showShort(throwable.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), throwable);
                        }
                    });
        }else {
            ApiRepository.getInstance().getLiveData(page)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<LiveDataEntity>() {
                        @Override
                        public void _onNext(LiveDataEntity entity) {
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(
                                    getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList(), null);
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showShort(throwable.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), throwable);
                        }
                    });
        }
    }
    /**
     * Turns the checked items into string ids in the order they were checked, so checking 12 then
     * 7 yields ["12", "7"].
     */
    private List<String> getSelectData() {
        List<String> selectData=new ArrayList<>();
        for (int i=0;i<liveResourcesAdapter.getSelectedStudentList().size();i++){
            selectData.add(liveResourcesAdapter.getSelectedStudentList().get(i).getLiveId()+"");
        }
        return selectData;
    }

    /**
     * Request code 999 triggers the same refresh as pull-to-refresh; other results only reach the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            onRefresh(mRefreshLayout);
        }
    }
}
