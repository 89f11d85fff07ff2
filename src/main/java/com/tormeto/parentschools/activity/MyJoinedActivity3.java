/*
 * Shows the user's joined collaborative-education items and questionnaires in one refreshable
 * list, sorted newest start time first, with a long-press delete mode. loadData fetches the
 * education records and turns each one into a TestEntity. When the menu list contains
 * "menu_question", it then fetches the questionnaires, appends them, sorts the merged list and
 * reports it. The adapter records selection in a key map and a list, and reports the selected
 * count through OnDeleteListener, which keeps the title bar's select-all text and the delete
 * button label in step. The activity-wide isDelete flag is set by a long press and cleared by
 * cancel or by a successful delete. Deleting splits the selected rows into education ids and
 * questionnaire ids and sends up to two requests.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.entity.TestEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class supplies mRefreshLayout, onRefresh and the request control used below. This class
 * fills in the title bar, layout, adapter and loadData hooks.
 */
public class MyJoinedActivity3 extends FastTitleRefreshLoadActivity {
    /**
     * Created in getAdapter. The title-bar and delete listeners dereference it, so they rely on
     * getAdapter having run before the user taps.
     */
    private PeixunAdapter noticeAdapter;

    /**
     * Start times must match this exact pattern. A time that fails to parse sorts after the
     * others.
     */
    DateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Keeps the title bar in a field because entering and leaving delete mode later swaps its left
     * side between the back arrow and the text "取消". The right-hand select-all text stays hidden
     * until delete mode.
     */
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText("一起参与");
        tvQuanxuan = titleBar.getTextView(Gravity.RIGHT);
        tvQuanxuan.setVisibility(View.GONE);
        tvQuanxuan.setText("全选");
        tvCancel = titleBar.getTextView(Gravity.LEFT);

        // The left button has two roles. In delete mode it leaves delete mode and restores the
        // back arrow; otherwise it closes the screen.
        tvCancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (isDelete) {
                    isDelete = false;
                    tvQuanxuan.setText("全选");
                    // Unchecks every row, so delete mode starts again with nothing selected.
                    noticeAdapter.setSelectAll(false);
                    tvQuanxuan.setVisibility(View.GONE);
                    tvShanchu.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");

                    // Rebinds every row so convert hides the checkbox column, now that isDelete is
                    // false.
                    noticeAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        });
        // isSelectAll is also updated by OnDeleteListener, so a tap here starts from the real
        // selection. For example, if all 3 rows were checked by hand, onDelete(3) has already set
        // the flag to true, so this tap clears all of them.
        tvQuanxuan.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                isSelectAll = !isSelectAll;
                tvQuanxuan.setText(isSelectAll ? "取消全选" : "全选");
                noticeAdapter.setSelectAll(isSelectAll);
            }
        });
    }
    private TitleBarView titleBar;
    /**
     * True when the selected count equals the number of rows, as computed in OnDeleteListener.
     */
    private boolean isSelectAll;

    private TextView tvQuanxuan;
    private TextView tvCancel;


    @Override
    public int getContentLayout() {
        return R.layout.activity_my_join;
    }
    /**
     * Delete button, visible only in delete mode. Its label carries the selected count.
     */
    TextView tvShanchu;
    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.ll_bg).setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        tvShanchu = findViewById(R.id.tv_shanchu);

        // Asks for confirmation first; nothing is deleted unless the dialog's confirm callback
        // runs.
        tvShanchu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance(
                        "确定删除？",
                        "删除后将不可恢复",
                        "确定",
                        true,
                        R.mipmap.ic_delete_title);
                confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm(int currentSex) {
                        // This is the adapter's own selectData list. If nothing is selected, no
                        // request is sent and delete mode stays on.
                        List<TestEntity> selectedStudentList = noticeAdapter.getSelectedStudentList();
                        if (selectedStudentList.size() > 0) {
                            List<Integer> educateList = new ArrayList<>();
                            List<Integer> questionnaireIds = new ArrayList<>();

                            // Rows are split by id. An id of zero or less is skipped, and a row
                            // with both ids positive goes into both lists. Example: rows (educate
                            // 5, questionnaire 0) and (educate 0, questionnaire 9) give
                            // educateList [5] and questionnaireIds [9], so two requests are sent.
                            for (int i = 0; i < selectedStudentList.size(); i++) {
                                TestEntity testEntity = selectedStudentList.get(i);
                                if (testEntity.getEducateId() > 0) {
                                    educateList.add(testEntity.getEducateId());
                                }
                                if (testEntity.getQuestionnaireId() > 0) {
                                    questionnaireIds.add(testEntity.getQuestionnaireId());
                                }
                            }
                            // The subscription is dropped on DESTROY. Delete mode is reset only
                            // when DataUtils.getReturnValueData accepts the response; otherwise
                            // the selection stays. When both id lists are non-empty, each
                            // successful response resets the mode and refreshes, so the list
                            // reloads once per request.
                            if (educateList.size() > 0) {
                                ApiRepository.getInstance().deleteEducateMyData(educateList)
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new FastObserver<BaseEntity>() {
                                            @Override
                                            public void _onNext(BaseEntity baseEntity) {
                                                if (DataUtils.getReturnValueData(baseEntity)) {
                                                    isDelete = false;
                                                    tvQuanxuan.setVisibility(View.GONE);
                                                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                                    titleBar.setLeftText("");
                                                    noticeAdapter.setSelectAll(false);
                                                    onRefresh(mRefreshLayout);
                                                    tvShanchu.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            }
                            // Same success handling as the education delete, for the questionnaire
                            // ids.
                            if (questionnaireIds.size() > 0) {
                                ApiRepository.getInstance().deleteQuestionnaireMyData(questionnaireIds)
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new FastObserver<BaseEntity>() {
                                            @Override
                                            public void _onNext(BaseEntity baseEntity) {
                                                if (DataUtils.getReturnValueData(baseEntity)) {
                                                    isDelete = false;
                                                    tvQuanxuan.setVisibility(View.GONE);
                                                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                                    titleBar.setLeftText("");
                                                    noticeAdapter.setSelectAll(false);
                                                    onRefresh(mRefreshLayout);
                                                    tvShanchu.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * The listener derives both title-bar texts from the selected count. For example, 4 rows with
     * 4 selected gives "删除(4)" and "取消全选", and 0 selected gives "删除". With an empty list, 0 equals
     * 0, so the flag becomes true.
     */
    @Override
    public BaseQuickAdapter getAdapter() {
        noticeAdapter = new PeixunAdapter();
        noticeAdapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete(int size) {
                tvShanchu.setText(size == 0 ? "删除" : "删除(" + size + ")");
                if (noticeAdapter.getData().size() == size) {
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
     * pageIndex is not read; each call fetches both full lists into a fresh local list. Results
     * are reported only from the innermost callback, after every wanted source has been added.
     */
    @Override
    public void loadData(int pageIndex) {
        List<TestEntity> data = new ArrayList<>();
        ApiRepository.getInstance().getEducateMyData()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<EducateDataEntity>(getIHttpRequestControl()) {
                    @Override
                    public void _onNext(EducateDataEntity educateDataEntity) {
                        if (educateDataEntity != null) {
                            if (educateDataEntity.data != null) {
                                if (educateDataEntity.data.getDataX() != null && educateDataEntity.data.getDataX().size() > 0) {
                                    List<EducateDataEntity.DataBeanX.DataBean> dataX = educateDataEntity.data.getDataX();
                                    for (int i = 0; i < dataX.size(); i++) {
                                        EducateDataEntity.DataBeanX.DataBean bean = dataX.get(i);
                                        // Serialising the bean and parsing the JSON as TestEntity
                                        // copies the fields whose JSON names match, so both source
                                        // types end up as one row type.
                                        TestEntity testEntity = GsonUtils.fromJson(GsonUtils.toJson(bean), TestEntity.class);
                                        data.add(testEntity);
                                    }
                                }
                            }
                        }
                        // The questionnaire request is nested inside the education callback so
                        // that both sets are in data before the single sort and report.
                        boolean isHaveMenuQuestion = MainActivity.menuList.contains("menu_question");

                        if (isHaveMenuQuestion) {
                            ApiRepository.getInstance().getQuestionnaireMyData()
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new FastObserver<QuestionnaireDataEntity>(getIHttpRequestControl()) {
                                        @Override
                                        public void _onNext(QuestionnaireDataEntity questionnaireDataEntity) {
                                            if (questionnaireDataEntity != null) {
                                                if (questionnaireDataEntity.data != null) {
                                                    if (questionnaireDataEntity.data.getDataX() != null && questionnaireDataEntity.data.getDataX().size() > 0) {
                                                        List<QuestionnaireDataEntity.DataBeanX.DataBean> dataX = questionnaireDataEntity.data.getDataX();
                                                        for (int i = 0; i < dataX.size(); i++) {
                                                            QuestionnaireDataEntity.DataBeanX.DataBean bean = dataX.get(i);
                                                            TestEntity testEntity = GsonUtils.fromJson(GsonUtils.toJson(bean), TestEntity.class);
                                                            data.add(testEntity);
                                                        }
                                                    }
                                                }
                                            }
                                            // Newest start time first
                                            Collections.sort(data, new Comparator<TestEntity>() {

                                                // Returns -1 when o1 starts later, so newer items
                                                // come first, and 0 for equal times. If either time
                                                // throws ParseException, the fallback compares
                                                // "fails to parse" flags: false sorts before true,
                                                // and two unparsable times compare equal.
                                                @Override
                                                public int compare(TestEntity o1, TestEntity o2) {
                                                    try {
                                                        Date dt1 = timeFormat.parse(o1.getStartTime());
                                                        Date dt2 = timeFormat.parse(o2.getStartTime());
                                                        if (dt1.getTime() > dt2.getTime()) {
                                                            return -1;
                                                        } else {
                                                            return dt1.getTime() < dt2.getTime() ? 1 : 0;
                                                        }
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // A start time that fails to parse sorts after the others.
                                                    return Boolean.compare(timeFormat.parse(o1.getStartTime(), new ParsePosition(0)) == null, timeFormat.parse(o2.getStartTime(), new ParsePosition(0)) == null);
                                                }
                                            });
                                            // Reports success only here, once both sources are
                                            // merged and sorted, so education rows and
                                            // questionnaires appear together.
                                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), data, null);
                                        }
                                    });
                        }else{
                            // Newest start time first
                            Collections.sort(data, new Comparator<TestEntity>() {

                                @Override
                                public int compare(TestEntity o1, TestEntity o2) {
                                    try {
                                        Date dt1 = timeFormat.parse(o1.getStartTime());
                                        Date dt2 = timeFormat.parse(o2.getStartTime());
                                        if (dt1.getTime() > dt2.getTime()) {
                                            return -1;
                                        } else {
                                            return dt1.getTime() < dt2.getTime() ? 1 : 0;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // A start time that fails to parse sorts after the others.
                                    return Boolean.compare(timeFormat.parse(o1.getStartTime(), new ParsePosition(0)) == null, timeFormat.parse(o2.getStartTime(), new ParsePosition(0)) == null);
                                }
                            });
                            // Same report as the questionnaire branch, with education rows only.
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), data, null);
                        }
                    }
                });
    }

    /**
     * Shared by the activity and the adapter. convert uses it to show the checkbox column, and row
     * clicks use it to toggle the checkbox instead of opening details.
     */
    private boolean isDelete;

    /**
     * Binds TestEntity rows of both kinds into item_canyu. Selection state lives here and is read
     * by the delete flow.
     */
    public class PeixunAdapter extends BaseQuickAdapter<TestEntity, BaseViewHolder> implements LoadMoreModule {

        /**
         * Pixel sizes are computed once per adapter and reused for every row's margins.
         */
        int dp11 = SizeUtil.dp2px(11);
        int dp5 = SizeUtil.dp2px(5);
        int dp2 = SizeUtil.dp2px(2);

        // Selection state keyed by "educateId#questionnaireId"
        private Map<String, Boolean> mSelectMap = new HashMap<>();
        /**
         * The checked items in the order they were checked. Its size is what OnDeleteListener
         * receives.
         */
        private List<TestEntity> selectData = new ArrayList<>();

        public PeixunAdapter() {
            super(R.layout.item_canyu);
        }

        @Override
        protected void convert(BaseViewHolder helper, TestEntity item) {
            int layoutPosition = helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            LinearLayout.LayoutParams linearParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets an 11dp top margin and the last row an 11dp bottom margin; other
            // edges use 2dp, so neighbouring cards sit 4dp apart. A single row takes the first
            // branch, so its bottom margin is 2dp.
            if (layoutPosition == 0) {
                linearParams.setMargins(dp11, dp11, dp11, dp2);
            } else if (layoutPosition == getItemCount() - 1) {
                linearParams.setMargins(dp11, dp2, dp11, dp11);
            } else {
                linearParams.setMargins(dp11, dp2, dp11, dp2);
            }


            radiusLinearLayout.setLayoutParams(linearParams);
            // setGone with true hides the view, so the checkbox column shows only while isDelete
            // is set.
            helper.setGone(R.id.ll_delete, !isDelete);
            CheckBox checkBox = helper.getView(R.id.cb_delete);

            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (isDelete) {
                        // setChecked fires the checked-change listener set below, which updates
                        // selectData and reports the count before this line reports it again.
                        checkBox.setChecked(!checkBox.isChecked());
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete(selectData.size());
                        }
                    } else {
                        // Rows with an educate id open the collaborative education details. All
                        // other rows are questionnaires and open the teacher or parent feedback
                        // screen, depending on App.isTeacher.
                        if(item.getEducateId()>0){
                            Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
                            intent.putExtra("EducateDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                            intent.putExtra("isPublicsh", false);
                            // Request code 980 is not checked on return; onActivityResult reloads
                            // the list for any result.
                            startActivityForResult(intent, 980);
                        }else{
                            if (App.isTeacher) {
                                Intent intent = new Intent(mContext, FeedbackTeacherDetailsActivity.class);
                                intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                                startActivityForResult(intent, 980);
                            } else {
                                Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
                                intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                                startActivityForResult(intent, 980);
                            }
                        }
                    }
                }
            });
            // Cleared before the stored state is applied further down, so restoring a recycled
            // view's checkbox does not run the previous row's listener and change selectData.
            checkBox.setOnCheckedChangeListener(null);
            // A long press on any row turns on delete mode for the whole list. Returning false
            // leaves the event unconsumed.
            radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    isDelete = true;
                    tvQuanxuan.setVisibility(View.VISIBLE);
                    tvShanchu.setVisibility(View.VISIBLE);
                    titleBar.setLeftTextDrawable(null);
                    titleBar.setLeftText("取消");
                    notifyDataSetChanged();
                    return false;
                }
            });
            // A missing key means the row was never toggled, so it is shown unchecked.
            Boolean isCheck = mSelectMap.get(item.getEducateId() + "#" + item.getQuestionnaireId());
            if (isCheck == null) {
                isCheck = false;
            }

            LoggerManager.e("isCheck:" + isCheck);
            checkBox.setChecked(isCheck);

            // Records the new state under the row's key and mirrors it in selectData, then reports
            // the new count.
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                mSelectMap.put(item.getEducateId() + "#" + item.getQuestionnaireId(), isChecked);
                if (isChecked) {
                    selectData.add(item);
                } else {
                    selectData.remove(item);
                }
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(selectData.size());
                }
            });

            // Right margin of the title block: 25dp when iv_state is visible (rows not joined) and
            // 0 when it is hidden (joined rows).
            LinearLayout lltitle = helper.getView(R.id.ll_title);
            LinearLayout.LayoutParams lp
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(item.getEducateId()>0){
                ImageView imageView = helper.getView(R.id.iv);
                // The row may have shown a questionnaire, which hides the cover.
                imageView.setVisibility(View.VISIBLE);
                GlideManager.loadRoundImg(item.getCover(), imageView, 8, R.mipmap.ic_moren_xuanchuan, false);
                helper.setText(R.id.tv_title, item.getTitle());

                RadiusTextView rtvState = helper.getView(R.id.tv_state);
                rtvState.setText(item.isStatus() ? "进行中" : "已结束");

                ((RadiusTextViewDelegate)(rtvState.getDelegate()
                        .setStrokeColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())))))
                        .setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));

                // Applies the stroke and text colours just set on the delegate.
                rtvState.getDelegate().init();
                helper.setGone(R.id.iv_state, item.isJoined());
                if (item.isJoined()) {
                    lp.rightMargin = 0;
                } else {
                    lp.rightMargin = SizeUtil.dp2px(25);
                }
                lltitle.setLayoutParams(lp);
                helper.setText(R.id.tv_time, item.getStartTime());
                helper.setText(R.id.tv_type, item.getScopeName());
                helper.setText(R.id.tv_num, item.getJoinCount()+"");
            }
            // A questionnaire row shows no cover. A row with both ids positive runs both blocks,
            // so its cover ends up hidden.
            if(item.getQuestionnaireId()>0){
                ImageView imageView = helper.getView(R.id.iv);
                imageView.setVisibility(View.GONE);
                helper.setText(R.id.tv_title, item.getTitle());

                RadiusTextView rtvState = helper.getView(R.id.tv_state);
                rtvState.setText(item.isStatus() ? "进行中" : "已结束");

                ((RadiusTextViewDelegate)(rtvState.getDelegate()
                        .setStrokeColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())))))
                        .setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));

                helper.setGone(R.id.iv_state, item.isJoined());
                helper.setText(R.id.tv_time, item.getStartTime());
                helper.setText(R.id.tv_type, item.getScopeName());
                helper.setText(R.id.tv_num, item.getJoinCount()+"");
            }

            // Sets the margin again after both branches, so it is applied whichever branch ran.
            if (item.isJoined()) {
                lp.rightMargin = 0;
            } else {
                lp.rightMargin = SizeUtil.dp2px(25);
            }
            lltitle.setLayoutParams(lp);
        }

        /**
         * Green for rows in progress, orange for ended ones.
         */
        private int getTextColor(boolean status){
            return status ?
                    R.color.green : R.color.orange;
        }

        private OnDeleteListener onDeleteListener;

        public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
            this.onDeleteListener = onDeleteListener;
        }

        /**
         * Rebuilds selectData from scratch and writes every row's key. The rebinding triggered
         * here sets each checkbox with its listener cleared, so rows are not added twice. The
         * count is reported once at the end; for example, 3 rows with true gives onDelete(3).
         */
        public void setSelectAll(boolean isSelectAll) {
            selectData.clear();
            for (int i = 0; i < getData().size(); i++) {
                TestEntity testEntity = getData().get(i);
                mSelectMap.put(testEntity.getEducateId() + "#" + testEntity.getQuestionnaireId(), isSelectAll);
                if (isSelectAll) {
                    selectData.add(getItem(i));
                }
                notifyItemChanged(i);
            }
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(selectData.size());
            }
        }

        /**
         * Returns selectData itself, not a copy, so later selection changes show up in the
         * returned list.
         */
        public List<TestEntity> getSelectedStudentList() {
            return selectData;
        }
    }

    /**
     * size is the number of currently selected rows.
     */
    public interface OnDeleteListener {
        void onDelete(int size);
    }

    private void deleteNotice(int quesId, int pos) {
        List<String> data = new ArrayList<>();
        data.add(quesId + "");
    }


    @Override
    public void beforeSetContentView() {
    }

    /**
     * Any return from a detail screen reloads the list through the base class's onRefresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRefresh(mRefreshLayout);
    }
}
