/*
 * Shows which students joined one collaborative-education item, filtered by a chosen school.
 * initView starts a chain: getXuequ loads the Xuequ list and picks its first entry, then
 * getXuexiaoData loads that entry's Xuexiao list, picks the first, sets isFirst and refreshes.
 * While isFirst is false, loadData fetches the item's details into data. Once it is true, loadData
 * fetches the students for currentXuexiao. Each student row can expand to show the item's issues
 * with that student's answers, files and remark, all read from data. openMap keeps each student's
 * expanded state across rebinds.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.entity.EducateDataDetailsEntity;
import com.tormeto.parentschools.entity.JoinEducationStudentEntity;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.entity.XuexiaoEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 参与情况详情
 */
public class CollaborativeEducationJoinDetailsActivity extends FastTitleRefreshLoadActivity {

    /**
     * Item id from the launching intent, or -1 when the extra is absent; sent with both the
     * details and the student requests.
     */
    private int educateId;
    private LinearLayout llRoot;
    private TextView tvTitleRight;
    private RecyclerView rvContentFastLib;
    private TextView tvXuequ;
    private TextView tvSchool;
    private RadiusLinearLayout rllAge;
    private RadiusLinearLayout rllType;
    /**
     * Selected Xuequ entry, set by getXuequ and by its picker; getXuexiaoData sends its global id.
     */
    private XuequEntity.DataBean currentXuequ;
    /**
     * The entity lists and their name lists run in parallel: the name lists feed the pickers, and
     * a picked name is mapped back to its entity by equals.
     */
    List<XuequEntity.DataBean> xuequData = new ArrayList<>();
    List<String> xuequStringData = new ArrayList<>();
    List<XuexiaoEntity.DataBean> xuexiaoData = new ArrayList<>();
    List<String> xuexiaoStringData = new ArrayList<>();
    /**
     * Selected Xuexiao entry; its id filters the student list in loadData.
     */
    private XuexiaoEntity.DataBean currentXuexiao;
    private String schoolGuid;
    /**
     * Details of the item, null until the details response succeeds; setOpen, getJoinData and
     * getEvaluation read it.
     */
    private EducateDataDetailsEntity.DataBean data;
    /**
     * Chooses loadData's branch; set true only when a school list arrives, and never set back to
     * false in this class.
     */
    private boolean isFirst;
    private String nowString;
    /**
     * Keyed by student id; true while that student's row is expanded, read when a row is bound.
     */
    private Map<String, Boolean> openMap = new HashMap<>();

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("参与情况");
    }

    @Override
    public void beforeSetContentView() {
        // Read before the content view is set, so educateId is ready for any later request.
        educateId = getIntent().getIntExtra("educateId", -1);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_collaborative_education_join_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llRoot = findViewById(R.id.ll_root);
        rllAge = findViewById(R.id.rll_age);
        tvXuequ = findViewById(R.id.tv_xuequ);
        rllType = findViewById(R.id.rll_type);
        tvSchool = findViewById(R.id.tv_school);
        // Only the Xuequ request starts here; the Xuexiao request and the student list follow from
        // its response.
        getXuequ();
    }

    private void getXuequ() {
        ApiRepository.getInstance().getXuequ().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<XuequEntity>() {
                    @Override
                    public void _onNext(XuequEntity entity) {
                        // Only a successful, non-empty response moves on; otherwise no picker
                        // listener is set and no school request is made.
                        if (DataUtils.getReturnValueData(entity) && entity.data.size() > 0) {
                            xuequData = entity.data;
                            currentXuequ = xuequData.get(0);
                            for (int i = 0; i < xuequData.size(); i++) {
                                xuequStringData.add(xuequData.get(i).getName());
                            }

                            tvXuequ.setText(currentXuequ.getName());
                            // The listener is attached only once a selection exists, so
                            // selectXuequData always has currentXuequ to preselect.
                            rllAge.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View view) {
                                    selectXuequData();
                                }
                            });
                            getXuexiaoData();
                        }

                    }
                });
    }

    private void getXuexiaoData() {
        // Cleared before each request so a district change does not append to the previous names;
        // if the new district has no schools, both lists stay empty and currentXuexiao keeps its
        // old value.
        xuexiaoData.clear();
        xuexiaoStringData.clear();
        ApiRepository.getInstance().getXuexiao(currentXuequ.getGlobalId()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<XuexiaoEntity>() {
                    @Override
                    public void _onNext(XuexiaoEntity entity) {
                        if (DataUtils.getReturnValueData(entity) && entity.data.size() > 0) {
                            // The list is replaced by the response's list; currentXuexiao becomes
                            // its first school, so the student list starts with that school.
                            xuexiaoData = entity.data;
                            currentXuexiao = xuexiaoData.get(0);
                            for (int i = 0; i < xuexiaoData.size(); i++) {
                                xuexiaoStringData.add(xuexiaoData.get(i).getName());
                            }
                            LoggerManager.e("xuexiaoStringData:" + xuexiaoStringData.size());
                            tvSchool.setText(currentXuexiao.getName());
                            // The school picker listener is reattached each time a non-empty
                            // school list arrives.
                            rllType.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View view) {
                                    selectXuexiaoData();
                                }
                            });
                            // isFirst is set before onRefresh, so the refresh takes loadData's
                            // student branch for the first school.
                            isFirst = true;
                            onRefresh(mRefreshLayout);
                        }
                    }
                });
    }

    private void selectXuequData() {
        // A picked name is matched against every entry; the loop does not stop, so with duplicate
        // names the last match becomes current. getXuexiaoData then reloads the schools, which
        // ends in a student refresh.
        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学段", xuequStringData, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String data) {
                tvXuequ.setText(data);
                for (int i = 0; i < xuequData.size(); i++) {
                    if (data.equals(xuequData.get(i).getName())) {
                        currentXuequ = xuequData.get(i);
                    }
                }
                getXuexiaoData();
            }
        });
        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        // The picker opens on the current entry's name.
        mDataPicker.show(currentXuequ.getName(), findViewById(R.id.ll_root));
    }

    private void selectXuexiaoData() {
        // After a pick, currentXuexiao is found by name the same way, and onRefresh reloads the
        // students for it.
        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学段", xuexiaoStringData, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String data) {
                tvSchool.setText(data);
                for (int i = 0; i < xuexiaoData.size(); i++) {
                    if (data.equals(xuexiaoData.get(i).getName())) {
                        currentXuexiao = xuexiaoData.get(i);
                    }

                }
                onRefresh(mRefreshLayout);
            }
        });
        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        mDataPicker.show(currentXuexiao.getName(), findViewById(R.id.ll_root));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Rows read data and openMap from the activity, so a new adapter still sees the current
        // details and expanded states.
        return new JoinEducateAdapter();
    }

    @Override
    public void loadData(int page) {
        if (isFirst) {
            // currentXuexiao is set before isFirst becomes true. page is not sent, so each call
            // fetches the whole list.
            ApiRepository.getInstance().getJoinEducate(educateId, currentXuexiao.getId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<JoinEducationStudentEntity>() {
                        @Override
                        public void _onNext(JoinEducationStudentEntity entity) {
                            // A failed result or null data becomes an empty list, so the request
                            // control receives no rows.
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),
                                    DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data : new ArrayList<>(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        } else {
            // Shows a loading dialog while the details load; the result only fills data, which
            // expanded rows read later; a row expanded before data arrives shows no issue block.
            ApiRepository.getInstance().getEducateDetailsData(educateId).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastLoadingObserver<EducateDataDetailsEntity>(new FastLoadDialog(mContext)) {
                        @Override
                        public void _onNext(EducateDataDetailsEntity entity) {
                            if (DataUtils.getReturnValueData(entity)) {
                                data = entity.data;
                            }
                        }
                    });
        }
    }

    /**
     * One row per student, with a header that toggles an expandable block.
     */
    public class JoinEducateAdapter extends BaseQuickAdapter<JoinEducationStudentEntity.DataBean, BaseViewHolder> implements LoadMoreModule {

        public JoinEducateAdapter() {
            super(R.layout.item_collaborative_education_join_details_name);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, JoinEducationStudentEntity.DataBean item) {
            LinearLayout view = helper.getView(R.id.ll_root);
            LinearLayout llItem = helper.getView(R.id.ll_item);
            helper.setText(R.id.tv_name, item.getStudentName());
            // Rows are reused for other students, so each bind shows this student's own state.
            setOpen(helper, item, Boolean.TRUE.equals(openMap.get(item.getStudentId())));
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // The toggle reads ll_item's current visibility: a visible block collapses and
                    // a hidden one expands.
                    setOpen(helper, item, llItem.getVisibility() != View.VISIBLE);
                }
            });
        }

        /**
         * The state is stored in openMap before the views change, so a later bind of this student
         * restores it. Example: tapping a collapsed row stores true, switches the arrow to
         * ic_go_down, shows ll_item and, once data is present, builds the issue list and the
         * remark.
         */
        private void setOpen(BaseViewHolder helper, JoinEducationStudentEntity.DataBean item, boolean isOpen) {
            openMap.put(item.getStudentId(), isOpen);
            helper.setBackgroundResource(R.id.iv_go, isOpen ? R.mipmap.ic_go_down : R.mipmap.ic_go_right);
            helper.getView(R.id.ll_item).setVisibility(isOpen ? View.VISIBLE : View.GONE);
            if (isOpen && data != null) {
                RecyclerView recyclerView = helper.getView(R.id.rv_content);
                // Expanding fills the block from the details request once it has arrived; the
                // issue list adapter is rebuilt on every expand.
                recyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(new CollaborativeEducationDetailsAdatapter(data.getIssueArray(), item.getStudentId()));
                helper.setText(R.id.tv_evaluation, getEvaluation(item.getStudentId()));
            }
        }
    }


    /**
     * One row per issue in data's issue list, read-only, showing the answer of the student passed
     * in.
     */
    public class CollaborativeEducationDetailsAdatapter extends BaseQuickAdapter<EducateDataDetailsEntity.DataBean.IssueArrayBean, BaseViewHolder> implements LoadMoreModule {
        private String studentId;

        public CollaborativeEducationDetailsAdatapter(List<EducateDataDetailsEntity.DataBean.IssueArrayBean> data, String studentId) {
            super(R.layout.item_collaborative_education_details, data);
            this.studentId = studentId;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, EducateDataDetailsEntity.DataBean.IssueArrayBean item) {
            // Numbers rows from the holder's position plus one, so position 0 reads "1. " followed
            // by the issue content.
            int adapterPosition = helper.getAdapterPosition();
            helper.setText(R.id.tv_title, (adapterPosition + 1) + ". " + item.getContent());
            View view = helper.getView(R.id.v_line);
            // ll_content is shown while the add-file area and the input box are hidden and the
            // plain text view is shown, so answers are displayed and not edited.
            helper.setGone(R.id.ll_content, false);
            helper.getView(R.id.ll_add_file).setVisibility(View.GONE);
            helper.getView(R.id.et_evaluation).setVisibility(View.GONE);
            TextView tvEvaluation = helper.getView(R.id.tv_evaluation);
            tvEvaluation.setVisibility(View.VISIBLE);
            // getJoinData returns a new empty bean when nothing matches, so joinData is non-null
            // here.
            EducateDataDetailsEntity.DataBean.JoinArrayBean joinData = getJoinData(item, studentId);
            tvEvaluation.setText(joinData.getContent());
            List<String> joinFile = joinData.getFileArray();
            // When the answer has files, the divider is shown and a one-column file list is built;
            // otherwise the divider is hidden.
            if (joinFile != null && joinFile.size() > 0) {
                view.setVisibility(View.VISIBLE);
                RecyclerView rvFile = helper.getView(R.id.rv_file);
                rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
                FileAdapter fileAdapter = new FileAdapter(false, joinFile);
                fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        String item = joinFile.get(position);
                        // The lowercased extension is classified by DataUtils.setFileType;
                        // "type_png" opens the picture viewer at that position, and any other type
                        // goes to downloadOpenFile.
                        if (DataUtils.setFileType(DataUtils.getExtensionName(item).toLowerCase()).equals("type_png")) {
                            DataUtils.startPictureActivity(mContext, item, position);
                        } else {
                            DataUtils.downloadOpenFile(mContext, item, position);
                        }
                    }
                });
                rvFile.setAdapter(fileAdapter);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the first join entry whose issue id equals the row's and whose member id equals
         * the student id. It returns an empty bean when the list is null, empty or has no match.
         */
        private EducateDataDetailsEntity.DataBean.JoinArrayBean getJoinData(EducateDataDetailsEntity.DataBean.IssueArrayBean item, String studentId) {
            if (data.getJoinArray() != null && data.getJoinArray().size() > 0) {
                for (int i = 0; i < data.getJoinArray().size(); i++) {
                    EducateDataDetailsEntity.DataBean.JoinArrayBean joinArrayBean = data.getJoinArray().get(i);
                    if (joinArrayBean.getIssueId() == item.getIssueId() && joinArrayBean.getMemberId().equals(studentId)) {
                        return joinArrayBean;
                    }
                }
            }
            return new EducateDataDetailsEntity.DataBean.JoinArrayBean();
        }

        /**
         * Returns the remark of the first join entry whatever its member, or "" when the list is
         * null or empty.
         */
        private String getJoinRemark() {
            if (data.getJoinArray() != null && data.getJoinArray().size() > 0) {
                EducateDataDetailsEntity.DataBean.JoinArrayBean joinArrayBean = data.getJoinArray().get(0);
                return joinArrayBean.getRemark();
            }
            return "";
        }
    }


    /**
     * Returns the remark of the first join entry whose member id equals the student id, or "" when
     * none matches. Its only caller, setOpen, checks that data is non-null first.
     */
    private String getEvaluation(String studentId) {
        if (data.getJoinArray() != null && data.getJoinArray().size() > 0) {
            for (int i = 0; i < data.getJoinArray().size(); i++) {
                EducateDataDetailsEntity.DataBean.JoinArrayBean joinArrayBean = data.getJoinArray().get(i);
                if (joinArrayBean.getMemberId().equals(studentId)) {
                    return joinArrayBean.getRemark();
                }
            }
        }
        return "";
    }
}
