/*
 * Shows a paged list that merges the current user's co-education activities with questionnaires,
 * newest start time first, and offers a long-press multi-select delete mode. loadData fetches a
 * page of activities and then, if the menu allows it, the same page of questionnaires. It converts
 * every entry to TestEntity, sorts the page and hands it to the framework's request control. The
 * isDelete and isSelectAll flags are shared by the title bar buttons, the delete button and the
 * adapter. The adapter itself keeps the selection map and the list of selected items. Click
 * handlers use noticeAdapter, tvShanchu and tvQuanxuan, which getAdapter, initView and setTitleBar
 * assign before any click can arrive.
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
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.entity.TestEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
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
 * @descripe：我参与的
 */

public class CanyuActivity extends FastTitleRefreshLoadActivity {


    /**
     * The single adapter instance created in getAdapter; the title bar and delete button handlers
     * call it to change or read the selection.
     */
    private PeixunAdapter noticeAdapter;
    TextView tvShanchu;
    /**
     * True while the list is in delete mode; convert reads it to show each row's checkbox and to
     * decide whether a row click toggles selection or opens details.
     */
    private boolean isDelete;
    private TitleBarView titleBar;
    private TextView tvCancel,tvQuanxuan;
    /**
     * Mirrors whether every row is selected; the adapter's onDelete callback rewrites it after
     * each selection change, so it tracks the real count, not just the last button press.
     */
    private boolean isSelectAll;

    @Override
    public void beforeSetContentView() {

    }

    /**
     * Keeps the title bar so later handlers can swap the left button between a back arrow and the
     * "取消" text.
     */
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText("一起参与");
        // The right text starts hidden and is shown only by a long press, which enters delete
        // mode.
        tvQuanxuan = titleBar.getTextView(Gravity.RIGHT);
        tvQuanxuan.setVisibility(View.GONE);
        tvQuanxuan.setText("全选");
        // The left text acts as both back and cancel, depending on isDelete.
        tvCancel = titleBar.getTextView(Gravity.LEFT);
        tvCancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Leaving delete mode clears the whole selection through setSelectAll(false),
                // hides the select-all and delete controls, restores the back arrow and redraws
                // every row so the checkboxes disappear.
                if(isDelete){
                    isDelete = false;
                    tvQuanxuan.setText("全选");
                    noticeAdapter.setSelectAll(false);
                    tvQuanxuan.setVisibility(View.GONE);
                    tvShanchu.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    noticeAdapter.notifyDataSetChanged();
                }else{
                    // Outside delete mode the left button just closes the screen.
                    finish();
                }
            }
        });

        tvQuanxuan.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Flips the flag and applies it to every row; setSelectAll then reports the count,
                // which may set the flag again, e.g. with an empty list 0 equals 0, so the flag
                // stays true and the label reads "取消全选".
                isSelectAll = !isSelectAll;
                tvQuanxuan.setText(isSelectAll?"取消全选":"全选");
                noticeAdapter.setSelectAll(isSelectAll);
            }
        });

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_join;
    }

    /**
     * Gives the root a white background and wires the delete button, which stays hidden until
     * delete mode.
     */
    @Override
    public void initView(Bundle bundle) {
        findViewById(R.id.ll_bg).setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
        tvShanchu = findViewById(R.id.tv_shanchu);
        tvShanchu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Nothing happens when the selection is empty; no request is sent.
                List<TestEntity> selectData = noticeAdapter.getSelectedStudentList();
                if(selectData.size()>0){
                    // Splits the selection by kind, because activities and questionnaires are
                    // deleted through separate endpoints; an id of zero or less means the entry is
                    // not of that kind.
                    List<Integer> educateIds = new ArrayList<>();
                    List<Integer> questionnaireIds = new ArrayList<>();
                    for(int i=0; i<selectData.size(); i++){
                        TestEntity detailsEntity = selectData.get(i);
                        // Both checks are independent, so an entry with both ids positive goes
                        // into both lists.
                        if (detailsEntity.getEducateId() > 0){
                            educateIds.add(detailsEntity.getEducateId());
                        }
                        if (detailsEntity.getQuestionnaireId() > 0){
                            questionnaireIds.add(detailsEntity.getQuestionnaireId());
                        }
                    }
                    if (educateIds.size()>0){
                        // The two delete requests run independently and each is dropped when the
                        // activity is destroyed; when both kinds are selected, each success resets
                        // the mode and refreshes the list on its own.
                        ApiRepository.getInstance().deleteEducateTeacherData(educateIds).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<BaseEntity>() {
                            @Override
                            public void _onNext(BaseEntity baseEntity) {
                                // Only a response that DataUtils.getReturnValueData accepts leaves
                                // delete mode and reloads; otherwise the selection and mode stay
                                // as they are.
                                if (DataUtils.getReturnValueData(baseEntity)){
                                    isDelete = false;
                                    tvQuanxuan.setVisibility(View.GONE);
                                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                    titleBar.setLeftText("");
                                    tvShanchu.setVisibility(View.GONE);
                                    noticeAdapter.setSelectAll(false);
                                    onRefresh(mRefreshLayout);
                                }
                            }
                        });
                    }
                    if (questionnaireIds.size()>0){
                        ApiRepository.getInstance().deleteQuestionnaireTeacherData(questionnaireIds).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<BaseEntity>() {
                            @Override
                            public void _onNext(BaseEntity baseEntity) {
                                if (DataUtils.getReturnValueData(baseEntity)){
                                    isDelete = false;
                                    tvQuanxuan.setVisibility(View.GONE);
                                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                    tvShanchu.setVisibility(View.GONE);
                                    titleBar.setLeftText("");
                                    noticeAdapter.setSelectAll(false);
                                    onRefresh(mRefreshLayout);
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Creates the adapter and connects its selection-count callback to the delete and select-all
     * labels.
     */
    @Override
    public BaseQuickAdapter getAdapter() {
        noticeAdapter = new PeixunAdapter();
        noticeAdapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete(int selectSize) {
                // Example: with 3 rows selected the button reads "删除(3)"; at 0 it reads plain
                // "删除".
                tvShanchu.setText(selectSize==0?"删除":"删除("+selectSize+")");
                // If the selection covers every loaded row (e.g. 5 of 5), the right button offers
                // to cancel select-all; any smaller count restores "全选".
                if(noticeAdapter.getData().size()==selectSize){
                    isSelectAll = true;
                    tvQuanxuan.setText("取消全选");
                }else{
                    isSelectAll = false;
                    tvQuanxuan.setText("全选");
                }
            }
        });
        return noticeAdapter;
    }

    /**
     * Fills one page in a fixed order: activities first, then questionnaires only after the first
     * response arrives, so the shared list holds both before it is sorted and delivered.
     */
    @Override
    public void loadData(int pageIndex) {
        List<TestEntity> data = new ArrayList<>();
        // The first argument and the empty string are query options passed to the repository as
        // they stand; the same pageIndex is used for both requests.
        ApiRepository.getInstance().getEducatePublicsh(true,"",pageIndex).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<EducateDataEntity>(getIHttpRequestControl()) {
            @Override
            public void _onNext(EducateDataEntity educateData) {
                if (educateData != null && educateData.data != null && educateData.data.getDataX() != null && educateData.data.getDataX().size()>0){
                    List<EducateDataEntity.DataBeanX.DataBean> educate = educateData.data.getDataX();
                    for(int i=0; i<educate.size(); i++){
                        // Converting by serializing to JSON and parsing back as TestEntity copies
                        // over every field whose JSON name matches; fields missing from the source
                        // keep their defaults, e.g. questionnaireId stays 0 for an activity.
                        TestEntity entity = GsonUtils.fromJson(GsonUtils.toJson(educate.get(i)),TestEntity.class);
                        data.add(entity);
                    }
                }
                // Questionnaires are fetched only when MainActivity.menuList contains
                // "menu_question"; otherwise the page holds activities alone.
                boolean isHaveMenuQuestion = MainActivity.menuList.contains("menu_question");
                if (isHaveMenuQuestion){
                    // This nested request runs only after the activity response, and its callback
                    // completes the page for both kinds.
                    ApiRepository.getInstance().getQuestionnairePublisherData(true, pageIndex).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<QuestionnaireDataEntity>(getIHttpRequestControl()) {
                        @Override
                        public void _onNext(QuestionnaireDataEntity questionnaire) {
                            if (questionnaire != null && questionnaire.data != null && questionnaire.data.getDataX() != null && questionnaire.data.getDataX().size()>0){
                                List<QuestionnaireDataEntity.DataBeanX.DataBean> questionnaireList = questionnaire.data.getDataX();
                                for(int i=0; i<questionnaireList.size(); i++){
                                    TestEntity entity = GsonUtils.fromJson(GsonUtils.toJson(questionnaireList.get(i)),TestEntity.class);
                                    data.add(entity);
                                }
                            }
                            // Newest start time first
                            Collections.sort(data, new Comparator<TestEntity>() {
                                // Returns -1 when t1 starts later than t2, so t1 comes first;
                                // equal instants return 0 and keep their relative order.
                                @Override
                                public int compare(TestEntity t1, TestEntity t2) {
                                    try {
                                        // Start times are parsed with timeFormat, pattern
                                        // yyyy/MM/dd HH:mm:ss. A parse failure is logged, and the
                                        // pair falls through to the check below.
                                        Date date1 = timeFormat.parse(t1.getStartTime());
                                        Date date2 = timeFormat.parse(t2.getStartTime());
                                        if (date1.getTime() > date2.getTime()){
                                            return -1;
                                        }
                                        return date1.getTime() < date2.getTime() ? 1 : 0;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // A start time that fails to parse sorts after the others.
                                    return Boolean.compare(timeFormat.parse(t1.getStartTime(), new ParsePosition(0)) == null, timeFormat.parse(t2.getStartTime(), new ParsePosition(0)) == null);
                                }
                            });
                            // Hands the merged, sorted page to the framework's request control,
                            // which updates the adapter and refresh/load-more state for this page.
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), data, null);
                        }
                    });
                }else {
                    // Without questionnaire access, the activities alone are sorted with the same
                    // newest-first rule and delivered at once.
                    Collections.sort(data, new Comparator<TestEntity>() {
                        @Override
                        public int compare(TestEntity t1, TestEntity t2) {
                            try {
                                Date date1 = timeFormat.parse(t1.getStartTime());
                                Date date2 = timeFormat.parse(t2.getStartTime());
                                if (date1.getTime() > date2.getTime()){
                                    return -1;
                                }
                                return date1.getTime() < date2.getTime() ? 1 : 0;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // A start time that fails to parse sorts after the others.
                            return Boolean.compare(timeFormat.parse(t1.getStartTime(), new ParsePosition(0)) == null, timeFormat.parse(t2.getStartTime(), new ParsePosition(0)) == null);
                        }
                    });
                    FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), data, null);
                }
            }
        });
    }

    /**
     * Shared by both comparators; start times must use slash-separated dates with a 24-hour clock
     * to parse.
     */
    DateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Reports the current number of selected rows after any selection change.
     */
    public interface OnDeleteListener {
        void onDelete(int selectSize);
    }

    /**
     * Inner class, so it reads the activity's isDelete flag and controls directly; the selection
     * lives here, in mSelectMap by key and in selectData by item.
     */
    public class PeixunAdapter extends BaseQuickAdapter<TestEntity, BaseViewHolder> implements LoadMoreModule {
        /**
         * Pixel sizes computed once per adapter from density-independent values, used for row
         * margins.
         */
        int dp11 = SizeUtil.dp2px(11);
        int dp5 = SizeUtil.dp2px(5);
        int dp2 = SizeUtil.dp2px(2);

        @Override
        protected void convert(BaseViewHolder helper, TestEntity item) {
            // The first row gets an 11dp top margin and the last an 11dp bottom margin, others 2dp
            // between rows; with a single row the first branch wins, so its bottom margin is 2dp.
            int position = helper.getLayoutPosition();
            LinearLayout rl = helper.getView(R.id.ll_root);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                layoutParams.setMargins(dp11, dp11, dp11, dp2);
            } else if (position == getItemCount() - 1) {
                layoutParams.setMargins(dp11, dp2, dp11, dp11);
            } else {
                layoutParams.setMargins(dp11, dp2, dp11, dp2);
            }
            rl.setLayoutParams(layoutParams);

            // The checkbox area is visible only in delete mode; leaving or entering the mode
            // redraws all rows through notifyDataSetChanged.
            helper.setGone(R.id.ll_delete, !isDelete);
            CheckBox checkBox = helper.getView(R.id.cb_delete);
            rl.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // In delete mode a tap toggles the checkbox, whose listener updates the
                    // selection and reports the count, and then the count is reported again here.
                    if (isDelete){
                        checkBox.setChecked(!checkBox.isChecked());
                        if(onDeleteListener != null){
                            onDeleteListener.onDelete(selectData.size());
                        }
                        return;
                    }
                    // A questionnaire opens its detail screen with a new bean carrying only the id
                    // as JSON; an activity sends the whole item as JSON.
                    if (item.getQuestionnaireId() > 0){
                        QuestionnaireDataEntity.DataBeanX.DataBean entity = new QuestionnaireDataEntity.DataBeanX.DataBean();
                        entity.setQuestionnaireId(item.getQuestionnaireId());
                        Intent intent = new Intent(mContext, FeedbackTeacherDetailsActivity.class);
                        intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean",GsonUtils.toJson(entity));
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
                        intent.putExtra("EducateDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                        intent.putExtra("isPublicsh", false);
                        // Started for a result with request code 980, so returning from activity
                        // details reloads the list through onActivityResult.
                        startActivityForResult(intent, 980);
                    }

                }
            });
            // Removes the listener left by an earlier binding of this recycled view, so the
            // setChecked below cannot write this row's state under another item's key.
            checkBox.setOnCheckedChangeListener(null);

            rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on any row enters delete mode, shows the select-all and delete
                    // controls, and puts "取消" text in place of the back arrow.
                    isDelete = true;
                    tvQuanxuan.setVisibility(View.VISIBLE);
                    tvShanchu.setVisibility(View.VISIBLE);

                    titleBar.setLeftTextDrawable(null);
                    titleBar.setLeftText("取消");
                    notifyDataSetChanged();
                    return false;
                }
            });

            // Selection is keyed by activity id and questionnaire id joined with "#", e.g. "12#0"
            // for activity 12; a missing key means unchecked.
            Boolean isCheck = mSelectMap.get(item.getEducateId()+"#"+item.getQuestionnaireId());
            if(isCheck==null){
                isCheck = false;
            }
            LoggerManager.e("isCheck:"+isCheck);
            checkBox.setChecked(isCheck);
            // Attached only after the checked state is restored, so it fires only for changes made
            // by the user or by this row's own toggle.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mSelectMap.put(item.getEducateId()+"#"+item.getQuestionnaireId(),isChecked);
                if(isChecked){
                    selectData.add(item);
                }else{
                    selectData.remove(item);
                }
                if(onDeleteListener != null){
                    onDeleteListener.onDelete(selectData.size());
                }
            });

            // Both blocks run when both ids are positive; the questionnaire block runs last and so
            // hides the cover.
            if (item.getEducateId() > 0){
                ImageView iv = helper.getView(R.id.iv);
                // The row may have shown a questionnaire, which hides the cover.
                iv.setVisibility(View.VISIBLE);
                GlideManager.loadRoundImg(item.getCover(), iv, 8,false);
                helper.setText(R.id.tv_title, item.getTitle());
                RadiusTextView tvState = helper.getView(R.id.tv_state);
                tvState.setText(item.isStatus()?"进行中":"已结束");
                ((RadiusTextViewDelegate)tvState.getDelegate()).setStrokeColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus()))).setTextColor(ContextCompat.getColor(mContext,getTextColor(item.isStatus())));
                helper.setGone(R.id.iv_state, true);
                helper.setText(R.id.tv_time, item.getStartTime());
                helper.setText(R.id.tv_type, item.getScopeName());
                helper.setText(R.id.tv_num, item.getJoinCount()+"");
            }
            if (item.getQuestionnaireId() > 0){
                ImageView iv = helper.getView(R.id.iv);
                iv.setVisibility(View.GONE);
                helper.setText(R.id.tv_title, item.getTitle());
                RadiusTextView tvState = helper.getView(R.id.tv_state);
                tvState.setText(item.isStatus()?"进行中":"已结束");
                ((RadiusTextViewDelegate)tvState.getDelegate()).setStrokeColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus()))).setTextColor(ContextCompat.getColor(mContext,getTextColor(item.isStatus())));
                helper.setGone(R.id.iv_state, true);
                helper.setText(R.id.tv_time, item.getStartTime());
                helper.setText(R.id.tv_type, item.getScopeName());
                helper.setText(R.id.tv_num, item.getJoinCount()+"");
            }
        }

        public PeixunAdapter() {
            super(R.layout.item_canyu);
        }

        /**
         * Green for in-progress entries and orange for ended ones; the same color is used for both
         * the stroke and the text of the state badge.
         */
        private int getTextColor(boolean status){
            int resId;
            if (status){
                resId = R.color.green;
            }else {
                resId = R.color.orange;
            }
            return resId;
        }

        private OnDeleteListener onDeleteListener;

        public void setOnDeleteListener(OnDeleteListener deleteListener) {
            this.onDeleteListener = deleteListener;
        }

        /**
         * Kept separately from selectData so a row's checked state survives view recycling;
         * entries are only overwritten, never removed, so keys from earlier pages stay in the map.
         */
        private Map<String, Boolean> mSelectMap = new HashMap<>();

        /**
         * Rebuilds the selection for all loaded rows: e.g. with 3 rows and true, all 3 keys map to
         * true, selectData holds 3 items, and the listener receives 3 once at the end; with false
         * selectData ends empty.
         */
        public void setSelectAll(boolean selectAll) {
            selectData.clear();
            for(int i=0; i<getData().size();i++){
                TestEntity detailsEntity = getData().get(i);
                mSelectMap.put(detailsEntity.getEducateId()+"#"+detailsEntity.getQuestionnaireId(), selectAll);
                if(selectAll){
                    selectData.add(getItem(i));
                }
                notifyItemChanged(i);
            }
            if(onDeleteListener != null){
                onDeleteListener.onDelete(selectData.size());
            }
        }





        /**
         * The items currently checked, in check order; the delete button reads it directly.
         */
        private List<TestEntity> selectData = new ArrayList<>();

        /**
         * Returns the live list, not a copy, so later selection changes show through any reference
         * taken from here.
         */
        public List<TestEntity> getSelectedStudentList() {
            return selectData;
        }

    }

    private void deleteNotice(int id, int position) {
        List<String> ids = new ArrayList<>();
        ids.add(id + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page for every returned result, whatever the request or result
        // code.
        onRefresh(mRefreshLayout);
    }
}
