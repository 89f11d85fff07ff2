/*
 * Shows one course's header from a serialized item passed in the intent, and lists that course's
 * videos through the refresh-and-load base class. loadData picks one of two endpoints by isMy and
 * hands the rows to the framework's request control, which fills LiveCourseDetailsAdapter. When
 * isMy is set, a long press on a row enters delete mode. In that mode the title bar changes,
 * checkboxes appear, and the adapter records checked videos in two parallel stores. Confirming the
 * dialog sends the selected ids to deleteCourseTeacher, clears the selection, and reloads.
 * Returning from a video's detail screen (request 998) also reloads the list.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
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
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.CourseDataEntity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShipinDetailsActvity extends FastTitleRefreshLoadActivity {

    private TitleBarView titleBar;
    private TextView tvTitle;
    private TextView tvTag1;
    private TextView tvTag2;
    private TextView tvTime;
    private TextView tvResourceNum;
    private TextView tvContent;
    private SmartRefreshLayout smartLayoutRootFastLib;
    private LiveCourseDetailsAdapter liveCourseDetailsAdapter;
    /**
     * 是否为消息发布详情
     */
    private boolean isMessage;
    /**
     * true  我 创建，false 同事
     */
    private boolean isMy;
    /**
     * data数据
     */
    private CourseDataEntity.DataBeanX.DataBean dataBean;
    /**
     * True while in multi-select delete mode. Long press sets it; cancel or a successful delete
     * clears it. The adapter reads it on every bind to show checkboxes and to decide what a tap
     * does.
     */
    private boolean isDelete;
    private TextView tvTitleRight;

    @Override
    public void beforeSetContentView() {
        isMessage = getIntent().getBooleanExtra("isMessage", false);
        isMy = getIntent().getBooleanExtra("isMy", false);
        // The caller must put this extra. initView and loadData dereference dataBean with no null
        // check.
        dataBean = (CourseDataEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("CourseDataEntity.DataBeanX.DataBean");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_shipin_details;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText("系列课程详情");
        if (isMy) {
            // tvTitleRight is assigned only in this branch. All code that touches it runs only
            // when isMy is true, so it is never reached while null.
            tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
            tvTitleRight.setText("删除");
            tvTitleRight.setVisibility(View.GONE);
            titleBar.setOnLeftTextClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // In delete mode the left button means cancel. It restores the back icon,
                    // empties both selection stores and rebinds so every row hides and unchecks
                    // its checkbox. Outside delete mode it closes the screen.
                    if (isDelete) {
                        isDelete = false;
                        tvTitleRight.setVisibility(View.GONE);
                        titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                        titleBar.setLeftText("");
                        liveCourseDetailsAdapter.mSelectMap.clear();
                        liveCourseDetailsAdapter.getSelectedStudentList().clear();
                        liveCourseDetailsAdapter.notifyDataSetChanged();
                    } else {
                        finish();
                    }
                }
            });
            tvTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right text is visible only in delete mode, and this check keeps a stray
                    // tap outside that mode from opening the dialog.
                    if (isDelete) {
                        ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？", "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                        confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                        confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm(int currentSex) {
                                // The id list is built when the user confirms, so it reflects the
                                // selection at that moment. The request is disposed on DESTROY.
                                ApiRepository.getInstance().deleteCourseTeacher(getSelectData()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<BaseEntity>() {
                                    @Override
                                    public void _onNext(BaseEntity entity) {
                                        // On success the mode is reset like the cancel path, but
                                        // the list is reloaded instead of just rebound, so deleted
                                        // rows disappear. On a failed return value nothing
                                        // changes, and the screen stays in delete mode with the
                                        // selection kept.
                                        if (DataUtils.getReturnValueData(entity)) {
                                            isDelete = false;
                                            tvTitleRight.setVisibility(View.GONE);
                                            titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                            titleBar.setLeftText("");
                                            liveCourseDetailsAdapter.mSelectMap.clear();
                                            liveCourseDetailsAdapter.getSelectedStudentList().clear();
                                            //重新加载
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
    public void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.tv_title);
        tvTag1 = findViewById(R.id.tv_tag_1);
        tvTag2 = findViewById(R.id.tv_tag_2);
        tvTime = findViewById(R.id.tv_time);
        tvResourceNum = findViewById(R.id.tv_resource_num);
        tvContent = findViewById(R.id.tv_content);

        // The title is always shown; the other header fields only for course items.
        tvTitle.setText(dataBean.getTitle());
        if (!isMessage) {
            tvTime.setText("创建于 " + dataBean.getCreateDate());
            tvTag1.setText(dataBean.getPhase());
            tvTag2.setText(dataBean.getTags());
            // Appending "" makes the count text. An int passed straight to setText would be taken
            // as a string resource id.
            tvResourceNum.setText(dataBean.getVideoCount() + "");
            tvContent.setText(dataBean.getIntro());
        }
    }

    @Override
    public BaseQuickAdapter<CourseDataListEntity.DataBeanX.DataBean, BaseViewHolder> getAdapter() {
        // Also stores the adapter in the field that the title-bar listeners and getSelectData use.
        // Those listeners fire only on user action, after the base class has asked for the
        // adapter.
        return liveCourseDetailsAdapter = new LiveCourseDetailsAdapter();
    }

    @Override
    public void loadData(int loadMoreType) {
        if (isMy) {
            // loadMoreType is passed through so the repository can request the right page.
            ApiRepository.getInstance().getCoursePublicshDataVideo(dataBean.getCourseId(), isMy, loadMoreType).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<CourseDataListEntity>() {
                @Override
                public void _onNext(CourseDataListEntity entity) {
                    // A failed return value or null data is reported as a successful empty page,
                    // not as an error. Only a thrown error reaches onError.
                    FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList<>(), null);
                }

                @Override
                public void onError(Throwable e) {
                    // Every error shows its message and is also passed to the framework so the
                    // refresh or load-more state can end.
                    ToastUtils.showShort(e.getMessage());
                    FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                }
            });
        } else {
            //同事查询视频列表
            ApiRepository.getInstance().getCourseDataList(dataBean.getCourseId(), loadMoreType).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<CourseDataListEntity>() {

                @Override
                public void _onNext(CourseDataListEntity entity) {
                    FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList<>(), null);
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
     * Maps the selected items to their video ids as strings, in the order they were checked. An
     * empty selection yields an empty list.
     */
    private List<String> getSelectData() {
        List<String> selectData = new ArrayList<>();
        for (int i = 0; i < liveCourseDetailsAdapter.getSelectedStudentList().size(); i++) {
            selectData.add(liveCourseDetailsAdapter.getSelectedStudentList().get(i).getVideoId() + "");
        }
        return selectData;

    }


    public class LiveCourseDetailsAdapter extends BaseQuickAdapter<CourseDataListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        /**
         * Check state per video id, so a recycled row shows its own item's state. A missing key
         * means unchecked.
         */
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();
        /**
         * The checked items themselves, kept in step with mSelectMap by the checkbox listener and
         * read by getSelectData.
         */
        private List<CourseDataListEntity.DataBeanX.DataBean> selectData = new ArrayList<>();

        public LiveCourseDetailsAdapter() {
            super(R.layout.item_shipin_details);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseDataListEntity.DataBeanX.DataBean dataBean) {
            helper.setText(R.id.tv_title_2, dataBean.getTitle());
            // Rows not published today, parsed as "yyyy/MM/dd HH:mm:ss", hide tv_state_2 and use
            // the muted title colour.
            if (!TimeUtils.isToday(dataBean.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"))) {
                helper.getView(R.id.tv_state_2).setVisibility(View.GONE);
                helper.setTextColor(R.id.tv_title_2, ContextCompat.getColor(mContext, R.color.text5d));
            }

            helper.setText(R.id.tv_type_2, DataUtils.getTypeName(dataBean.getScopeName()));
            helper.setText(R.id.tv_time_2, dataBean.getPublishDate());
            helper.setText(R.id.tv_num_2, dataBean.getReaded() + "");
            ImageView iv = helper.getView(R.id.iv_2);
            GlideManager.loadRoundImg(dataBean.getVideoCover(), iv, 8, false);
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            CheckBox checkBox = helper.getView(R.id.cb_delete);
            /**
             * 进入直播视频详情
             */
            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // In delete mode a tap flips the checkbox, and the checked-change listener
                    // below then updates the selection. Otherwise it opens the video's detail
                    // screen.
                    if (isDelete) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        Intent intent = new Intent(mContext, LiveVideoDetailsActivity.class);
                        intent.putExtra("CourseDataListEntity.DataBeanX.DataBean", dataBean);
                        // Request code 998 is matched in onActivityResult to reload the list when
                        // the user comes back.
                        startActivityForResult(intent, 998);
                    }
                }
            });

            if (isMy) {
                radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Entering delete mode rebinds every row, so each one shows its checkbox
                        // through the setGone call below.
                        isDelete = true;
                        tvTitleRight.setVisibility(View.VISIBLE);
                        titleBar.setLeftTextDrawable(0);
                        titleBar.setLeftText("取消");
                        LiveCourseDetailsAdapter.this.notifyDataSetChanged();
                        return false;
                    }
                });

                // setGone(id, true) hides the view, so ll_delete is shown only while isDelete is
                // true.
                helper.setGone(R.id.ll_delete, !isDelete);
                // The listener is detached before restoring state. Otherwise setChecked on a
                // recycled row would fire the previous item's listener and write this row's state
                // into that item's entries.
                checkBox.setOnCheckedChangeListener(null);
                Boolean isCheck = mSelectMap.get(dataBean.getVideoId());
                if (isCheck == null) {
                    isCheck = false;
                }
                checkBox.setChecked(isCheck);
                // Keeps both stores in step: check adds the item, uncheck removes it.
                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    mSelectMap.put(dataBean.getVideoId(), isChecked);
                    if (isChecked) {
                        selectData.add(dataBean);
                    } else {
                        selectData.remove(dataBean);
                    }
                });
            }
        }

        public List<CourseDataListEntity.DataBeanX.DataBean> getSelectedStudentList() {
            return selectData;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads on any return from the detail screen, whatever the result code and even
        // with no data.
        if (requestCode == 998) {
            //数据刷新
            onRefresh(mRefreshLayout);
        }
    }
}
