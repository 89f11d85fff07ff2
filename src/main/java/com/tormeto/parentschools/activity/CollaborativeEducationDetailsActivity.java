/*
 * Loads one co-education activity by its id and shows it in one of three modes: a non-teacher who
 * has not joined answers each issue, attaches files and submits; a joined user sees the saved
 * answers; a teacher gets a button to the participation screen. beforeSetContentView reads the
 * passed list bean and the role, initView binds views, wires the fading title bar and then calls
 * getData. getData fills the header, builds the issue list adapter and chooses the mode from
 * isPublicsh and dataBean.isJoined(). On submit every answer must be filled; issues with files are
 * uploaded first by upLoadFile, whose success count triggers joinEducate, otherwise joinEducate
 * runs directly. The inner adapter renders each issue row per mode and locks its inputs when isEnd
 * is false.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastStackUtil;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.library.fast.util.ToastUtil;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.adapter.FileInfo;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.EducateDataDetailsEntity;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.MediaOpenUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.util.filechooser.FileChooser;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollaborativeEducationDetailsActivity extends FastTitleActivity {
    /**
     * The list item passed in; it supplies the educateId for both requests and isJoined, which
     * selects the participant sub-mode.
     */
    private EducateDataEntity.DataBeanX.DataBean dataBean;
    /**
     * Copied from App.isTeacher once at creation; true selects the publisher mode in getData and
     * in the row adapter.
     */
    private boolean isPublicsh;
    /**
     * The loaded details; null until getData succeeds, and joinEducate and the getJoin helpers
     * read it without a check, so they must only run after that.
     */
    private  EducateDataDetailsEntity.DataBean data;
    /**
     * Rebuilt from scratch on each joinEducate call, one entry per issue.
     */
    private List<EducateDataDetailsEntity.DataBean.JoinArrayBean> joinArrayBeanList;
    /**
     * Holds data.isStatus(). True enables the remark field, the row inputs and the submit path and
     * picks green; false disables them and makes submit only show a toast.
     */
    private boolean isEnd;
    /**
     * Successful upload responses in the current submit, compared against the count of issues that
     * have files.
     */
    private int uploadFileSuccessNum=0;

    @Override
    public void beforeSetContentView() {
        // The list item arrives as a JSON string extra, or as the bean itself from the monthly lists
        // and the home card. isPublicsh is taken from App.isTeacher and picks between the
        // participant layout and the view-participation layout.
        Serializable extra = getIntent().getSerializableExtra("EducateDataEntity.DataBeanX.DataBean");
        // The extra must be present: if it is missing, dataBean ends up null and getData fails on
        // dataBean.getEducateId().
        dataBean = extra instanceof String ? GsonUtils.fromJson((String) extra, EducateDataEntity.DataBeanX.DataBean.class) : (EducateDataEntity.DataBeanX.DataBean) extra;
        isPublicsh = App.isTeacher;

    }

    /**
     * Kept so the scroll listener can change the bar, its background and its centre title after
     * setTitleBar has run.
     */
    TitleBarView titleBar;
    Drawable drawable;
    LinearLayout tvTitlebar;
    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBar=titleBarView;
        titleBarView.setTitleMainText("协同育人详情");
        tvTitlebar = titleBarView.getLinearLayout(Gravity.CENTER);
        // Both the centre title and the background start fully transparent, so the header image
        // shows through until the user scrolls.
        tvTitlebar.setAlpha(0);
        drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_title_bg);
        drawable.setAlpha(0);
        titleBarView.setBgDrawable(drawable);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_collaborative_education_details;
    }

    private NestedScrollView scrollView;
    private ImageView iv;
    private TextView tvTitle;
    private RadiusTextView tvState;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvNum;
    private TextView tvContent;
    private TextView tvEndTime;
    private TextView tvActivityContent;
    private RecyclerView rvProblem;
    private LinearLayout llRemark;
    private EditText etEvaluation;
    private TextView tvEvaluation;
    private RadiusTextView rtvSubmit;
    private TitleBarView titleBarHeadFastLib;

    @Override

    public void initView(Bundle savedInstanceState) {
        scrollView = findViewById(R.id.scrollView);
        iv = findViewById(R.id.iv);
        tvTitle = findViewById(R.id.tv_title);
        tvState = findViewById(R.id.tv_state);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);
        tvContent = findViewById(R.id.tv_content);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvActivityContent = findViewById(R.id.tv_activity_content);
        rvProblem = findViewById(R.id.rv_problem);
        llRemark = findViewById(R.id.ll_remark);
        etEvaluation = findViewById(R.id.et_evaluation);
        tvEvaluation = findViewById(R.id.tv_evaluation);
        rtvSubmit = findViewById(R.id.rtv_submit);
        titleBarHeadFastLib = findViewById(R.id.titleBar_headFastLib);

        // A single-column vertical grid, so the issues stack as a plain list inside the scroll
        // view.
        rvProblem.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // titlebar的高度
                int titleBarHeight = SizeUtil.sp2px(100);
                // Three bands: at or above the top the bar is transparent, between 0 and
                // titleBarHeight it fades in linearly, beyond that it is opaque.
                if (scrollY <= 0l) {//滑到顶部
                    drawable.setAlpha(0);
                    titleBar.setBgDrawable(drawable);
                    tvTitlebar.setAlpha(0);
                } else if (scrollY > 0 && scrollY < titleBarHeight) {//滑动中
                    // Example: if titleBarHeight comes out at 300 px and scrollY is 150, scale is
                    // 0.5, the title alpha is 0.5 and the drawable alpha is 127 after the int cast
                    // of 127.5.
                    float scale = (float) scrollY / titleBarHeight;
                    tvTitlebar.setAlpha(scale);
                    float alpha = 255 * scale;
                    drawable.setAlpha((int) alpha);
                    // setBgDrawable is called again after each alpha change so the bar shows the
                    // updated drawable.
                    titleBar.setBgDrawable(drawable);
                } else {//滑动到标题栏下面

                    tvTitlebar.setAlpha(1);
                    drawable.setAlpha(255);
                    titleBar.setBgDrawable(drawable);
                }
            }
        });
        // Called last, once every view field is bound, because the response handler writes to
        // those views.
        getData();

    }

    private void getData() {
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so a late
        // response never reaches a finished screen.
        ApiRepository.getInstance().getEducateDetailsData(dataBean.getEducateId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<EducateDataDetailsEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(EducateDataDetailsEntity educateDataDetailsEntity) {
                        // When the response is not a success nothing is filled and no mode is set
                        // up, so the screen keeps its layout defaults.
                        if(DataUtils.getReturnValueData(educateDataDetailsEntity)){
                            data = educateDataDetailsEntity.data;
                            GlideManager.loadImg(data.getCover(),iv);
                            tvTitle.setText(data.getTitle());
                            isEnd = data.isStatus();
                            // The stroke and text share one color from getTextColor, green while
                            // isEnd is true and orange otherwise.
                            tvState.getDelegate().setStrokeColor(ContextCompat.getColor(mContext,getTextColor(isEnd))).setTextColor(ContextCompat.getColor(mContext,getTextColor(isEnd)));
                            tvState.setText(isEnd?"进行中":"已结束");
                            tvState.getDelegate().init();
                            tvName.setText(data.getScopeName());
                            tvTime.setText(data.getStartTime());
                            // The + "" makes a String; if the count is an int, passing it alone to
                            // setText would be read as a string resource id.
                            tvNum.setText(data.getJoinCount()+"");
                            tvContent.setText(data.getIntro());
                            tvEndTime.setText(data.getEndTime());
                            tvActivityContent.setText(data.getSuggest());
                            etEvaluation.setEnabled(isEnd);
                            // Must run before the adapter is built: convert hands each item's
                            // fileList to a FileAdapter, and the submit code counts and uploads
                            // those same lists.
                            initSaveFile(data.getIssueArray());
                            // Every view lists the issues: a joined member's rows show the saved
                            // answers, a publisher's rows only the issue.
                            rvProblem.setAdapter(collaborativeEducationDetailsAdapter = new CollaborativeEducationDetailsAdatapter(data.getIssueArray()));
                            // Three modes: not publisher and not joined (answer form), not
                            // publisher and joined (read-only answers), publisher (link to
                            // participation).
                            if(!isPublicsh){
                                if(!dataBean.isJoined()){
                                    // The submit handler is attached only in the answer-form mode;
                                    // in the publisher mode the button is given a different
                                    // listener below.
                                    rtvSubmit.setOnClickListener(new NoDoubleListener() {
                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            if(App.isLogin){
                                                if(isEnd){
                                                    boolean isAllPass = true;
                                                    // Reads each row's live answer field by position,
                                                    // and stops at the first empty one with a single
                                                    // toast, so nothing is uploaded or sent.
                                                    for (int i = 0; i < data.getIssueArray().size(); i++) {
                                                        EditText etEvaluation = (EditText) collaborativeEducationDetailsAdapter.getViewByPosition(i, R.id.et_evaluation);
                                                        if(TextUtils.isEmpty(etEvaluation.getText().toString())){
                                                            isAllPass = false;
                                                            ToastUtils.showShort("请填写您的想法");
                                                        }
                                                        if(!isAllPass){
                                                            return;
                                                        }
                                                    }
                                                    // Counts issues whose file list is non-empty; zero
                                                    // means there is nothing to upload and the join
                                                    // request goes out at once.
                                                    int upLoadFileCount=0;
                                                    for (int i = 0; i < data.getIssueArray().size(); i++) {
                                                        EducateDataDetailsEntity.DataBean.IssueArrayBean issueArrayBean = collaborativeEducationDetailsAdapter.getItem(i);
                                                        if(issueArrayBean.getFileList()!=null&&issueArrayBean.getFileList().size()>0){
                                                            upLoadFileCount++;
                                                        }
                                                    }
                                                    if(upLoadFileCount==0){
                                                        joinEducate();
                                                    }else{
                                                        upLoadFile(upLoadFileCount);

                                                    }

                                                }else{
                                                    ToastUtils.showShort("活动已结束");
                                                }
                                            }else{
                                                // Logged-out users get a confirm dialog instead of a
                                                // submit.
                                                ConfirmEvaluationDialog confirmDialog = ConfirmEvaluationDialog.newInstance("登录后可参与", "", "去登录", true, R.mipmap.ic_go_login);
                                                confirmDialog.show(getSupportFragmentManager(), "");
                                                confirmDialog.setOnConfirmListener( new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm(int currentSex) {
                                                        // popAll is run on the FastStackUtil stack before
                                                        // LoginActivity starts.
                                                        FastStackUtil.getInstance().popAll();
                                                        FastUtil.startActivity(mContext,LoginActivity.class);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    List<EducateDataDetailsEntity.DataBean.IssueArrayBean> list;
                                    if (data.getIssueArray()==null){
                                        list = new ArrayList<>();
                                    }else{
                                        list = data.getIssueArray();
                                    }

                                    // Replaces the adapter set just above with one over a list
                                    // that is never null; the items are the same objects that
                                    // initSaveFile prepared, so their file lists stay shared.
                                    collaborativeEducationDetailsAdapter = new CollaborativeEducationDetailsAdatapter(list);
                                    rvProblem.setAdapter(collaborativeEducationDetailsAdapter);
                                    tvTitle.setFocusable(true);
                                    tvTitle.setFocusableInTouchMode(true);
                                    // Focus moves to the title view, away from the answer and
                                    // remark fields.
                                    tvTitle.requestFocus();
                                }else{
                                    // Joined users cannot answer again: the remark input and
                                    // submit are hidden and the saved remark from the first join
                                    // entry is shown instead.
                                    etEvaluation.setVisibility(View.GONE);
                                    rtvSubmit.setVisibility(View.GONE);
                                    tvEvaluation.setVisibility(View.VISIBLE);
                                    tvEvaluation.setText(getJoinRemark());
                                }

                            }else{
                                // The publisher sees no remark section, and the submit button is
                                // reused to open the participation list.
                                llRemark.setVisibility(View.GONE);
                                etEvaluation.setVisibility(View.GONE);
                                tvEvaluation.setVisibility(View.GONE);
                                rtvSubmit.setText("查看参与情况");
                                rtvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle  = new Bundle();
                                        // The id comes from the loaded details, not from the
                                        // passed list bean.
                                        bundle.putInt("educateId", data.getEducateId());
                                        FastUtil.startActivity(mContext, CollaborativeEducationJoinDetailsActivity.class,bundle);
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors show the exception message, while a non-success response
                        // above shows nothing.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Gives every issue fresh empty fileList and upLoadFileList, replacing whatever the server
     * sent; a null or empty list is left as is.
     */
    private void initSaveFile(List<EducateDataDetailsEntity.DataBean.IssueArrayBean> issueArrayBeanList){
        if(issueArrayBeanList!=null&&issueArrayBeanList.size()>0){
            for (int i = 0; i < issueArrayBeanList.size(); i++) {
                issueArrayBeanList.get(i).setFileList(new ArrayList<>());
                issueArrayBeanList.get(i).setUpLoadFileList(new ArrayList<>());
            }
        }
    }
    /**
     * Starts one upload request per issue that has files, all at once; upLoadFileCount must equal
     * the number of such issues or joinEducate never runs.
     */
    private void upLoadFile(int upLoadFileCount) {
        // This local shadows the data field; it is the adapter's own list, whose items hold the
        // files chosen in the rows.
        List<EducateDataDetailsEntity.DataBean.IssueArrayBean> data = collaborativeEducationDetailsAdapter.getData();
        FastLoadDialog dialog = new FastLoadDialog(mContext, new UIProgressDialog.WeBoBuilder(mContext).setMessage("加载中").create());
        // The progress dialog cannot be closed by tapping outside; it is dismissed in the success
        // branch when the count is reached.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在上传,请稍后...").show();
        // 每次提交重新计数，避免上次失败的残留计数
        uploadFileSuccessNum=0;
        for (int i = 0; i < data.size(); i++) {
            EducateDataDetailsEntity.DataBean.IssueArrayBean issueArrayBean = data.get(i);
            if(issueArrayBean.getFileList()!=null&&issueArrayBean.getFileList().size()>0){
                ApiRepository.getInstance().uploadFiles(mContext, issueArrayBean.getFileList(), "")
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new FastObserver<BaseEntity<List<String>>>() {
                            @Override
                            public void _onNext(BaseEntity<List<String>> stringBaseEntity) {
                                if (DataUtils.getReturnValueData(stringBaseEntity)) {
                                    // The returned strings become the issue's upLoadFileList,
                                    // which joinEducate sends as that issue's fileArray.
                                    issueArrayBean.setUpLoadFileList(stringBaseEntity.data);
                                    uploadFileSuccessNum=uploadFileSuccessNum+1;
                                    // Uploads for all issues run at once and finish in any order,
                                    // so only the success that brings the count up to
                                    // upLoadFileCount submits. Example: 3 issues with files on 2
                                    // of them gives upLoadFileCount 2, and joinEducate runs after
                                    // the second success. A failed upload is not counted, so the
                                    // submit does not run.
                                    if(uploadFileSuccessNum==upLoadFileCount){
                                        dialog.dismiss();
                                        ToastUtils.showShort("文件上传成功...");
                                        joinEducate();
                                    }
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                // The error is logged and a toast shown.
                                LoggerManager.e(e.getMessage());
                                ToastUtils.showShort("上传失败");
                            }
                        });
            }
        }
    }
    /**
     * Precondition: data is loaded and the adapter holds one row per issue, since both are read by
     * position in step.
     */
    private void joinEducate() {
        joinArrayBeanList = new ArrayList<>();

        for (int i = 0; i < data.getIssueArray().size(); i++) {
            EducateDataDetailsEntity.DataBean.IssueArrayBean item = collaborativeEducationDetailsAdapter.getItem(i);
            // The answer is taken from the row's EditText, not from the model, so it reflects
            // whatever is typed at submit time.
            EditText etEvaluation = (EditText) collaborativeEducationDetailsAdapter.getViewByPosition(i, R.id.et_evaluation);
            EducateDataDetailsEntity.DataBean.JoinArrayBean joinArrayBean = new EducateDataDetailsEntity.DataBean.JoinArrayBean();
            joinArrayBean.setContent(etEvaluation.getText().toString());
            joinArrayBean.setEducateId(dataBean.getEducateId());
            // The single activity-level remark is copied into every JoinArrayBean. That is why
            // getJoinRemark can read it from the first join entry alone.
            joinArrayBean.setRemark(this.etEvaluation.getText().toString());
            joinArrayBean.setIssueId(item.getIssueId());
            // Empty for issues without files, because initSaveFile gave every issue an empty list.
            joinArrayBean.setFileArray(item.getUpLoadFileList());
            joinArrayBeanList.add(joinArrayBean);
        }

        // All answers go out in one request, in issue order.
        ApiRepository.getInstance().joinEducate(joinArrayBeanList)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<BaseEntity>("请稍后..") {
                    @Override
                    public void _onNext(BaseEntity baseEntity) {
                        if(DataUtils.getReturnValueData(baseEntity)){
                            // On success the screen closes with result code 6666 and isRefresh set
                            // to true for the caller.
                            setResult(6666,new Intent().putExtra("isRefresh",true));
                            finish();
                        }else{
                            // On a non-success response the server message is shown and the screen
                            // stays, so the user can submit again.
                            ToastUtils.showShort(baseEntity.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerManager.e(e.getMessage());
                        ToastUtils.showShort("参与失败");
                    }
                });

    }

    /**
     * Maps the status flag to a color resource: true gives green, false orange.
     */
    private int getTextColor(boolean b) {
        return b?R.color.green:R.color.orange;
    }

    /**
     * The light variants of the same pair, keyed the same way.
     */
    private int getTextBGColor(boolean b) {
        return b?R.color.green15:R.color.orange15;
    }

    /**
     * Scans joinArray for the first entry with the same issueId and returns its answer, or an
     * empty string when none matches or there are no entries.
     */
    private String getJoinContent(EducateDataDetailsEntity.DataBean.IssueArrayBean item) {
        if(data.getJoinArray()!=null&&data.getJoinArray().size()>0){
            for (int i = 0; i < data.getJoinArray().size(); i++) {
                EducateDataDetailsEntity.DataBean.JoinArrayBean joinArrayBean = data.getJoinArray().get(i);
                if (joinArrayBean.getIssueId() == item.getIssueId()){
                   return joinArrayBean.getContent();
                }
            }
        }
        return "";
    }
    /**
     * Same scan as getJoinContent, returning the entry's fileArray as stored, which convert checks
     * for null, or a new empty list when nothing matches.
     */
    private List<String> getJoinFile(EducateDataDetailsEntity.DataBean.IssueArrayBean item) {
        if(data.getJoinArray()!=null&&data.getJoinArray().size()>0){
            for (int i = 0; i < data.getJoinArray().size(); i++) {
                EducateDataDetailsEntity.DataBean.JoinArrayBean joinArrayBean = data.getJoinArray().get(i);
                if (joinArrayBean.getIssueId() == item.getIssueId()){
                    return joinArrayBean.getFileArray() ;
                }
            }
        }
        return new ArrayList<>();
    }
    /**
     * Reads the remark from the first join entry only, since joinEducate writes the same remark
     * into every entry; empty string when there are none.
     */
    private String getJoinRemark( ) {
        if(data.getJoinArray()!=null&&data.getJoinArray().size()>0){
            EducateDataDetailsEntity.DataBean.JoinArrayBean joinArrayBean = data.getJoinArray().get(0);
            return  joinArrayBean.getRemark();

        }
        return "";
    }

    /**
     * Assigned in getData; the submit check, upLoadFile and joinEducate all read rows and items
     * through it.
     */
    private CollaborativeEducationDetailsAdatapter collaborativeEducationDetailsAdapter ;
    /**
     * Renders one issue per row; what a row shows depends on isPublicsh, dataBean.isJoined() and
     * isEnd.
     */
    public class CollaborativeEducationDetailsAdatapter extends BaseQuickAdapter<EducateDataDetailsEntity.DataBean.IssueArrayBean, BaseViewHolder> implements LoadMoreModule {

        public CollaborativeEducationDetailsAdatapter(List<EducateDataDetailsEntity.DataBean.IssueArrayBean> data) {
            super(R.layout.item_collaborative_education_details, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, EducateDataDetailsEntity.DataBean.IssueArrayBean item) {
            int adapterPosition = helper.getAdapterPosition();
            // Rows are numbered from 1: position 0 shows "1. " before the issue text.
            helper.setText(R.id.tv_title,adapterPosition+1+ ". "+item.getContent());
            RecyclerView rvFile = helper.getView(R.id.rv_file);
            View view = helper.getView(R.id.v_line);
            if (!isPublicsh) {
                // setGone with false shows the answer area for both participant sub-modes; the
                // publisher branch hides it.
                helper.setGone(R.id.ll_content,false);
                if(!dataBean.isJoined()){
                    // An editable FileAdapter over the issue's own fileList, so chosen files land
                    // in the list the upload step reads.
                    FileAdapter fileAdapter = new FileAdapter(true,view);
                    fileAdapter.setNewInstance(item.getFileList());
                    rvFile.setAdapter(fileAdapter);

                    helper.getView(R.id.ll_add_file).setOnClickListener(new NoDoubleListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            FileChooser fileChooser = new FileChooser(mContext, new FileChooser.FileChoosenListener() {
                                @Override
                                public void onFileChosenData(String data) {
                                    LoggerManager.e("data:" + data);
                                    if (!TextUtils.isEmpty(data)) {
                                        // The chooser returns a JSON FileInfo; an empty result is
                                        // ignored.
                                        FileInfo fileInfo = GsonUtils.fromJson(data, FileInfo.class);
                                        File file = FileUtils.getFileByPath(fileInfo.getFilePath());
                                        // Files of zero bytes or above MediaOpenUtils.MAX_SIZE are
                                        // rejected with their messages and not added.
                                        if (file.length() == 0) {
                                            ToastUtil.show(MediaOpenUtils.MIN_SIZE_DESC);
                                        } else if (file.length() > MediaOpenUtils.MAX_SIZE) {
                                            ToastUtil.show(MediaOpenUtils.MAX_SIZE_DESC);
                                        } else {
                                            view.setVisibility(View.VISIBLE);
                                            // fileAdapter shows the issue's own file list, which
                                            // drives the upload, so a file deleted there is not
                                            // uploaded.
                                            fileAdapter.addData(fileInfo.getFilePath());
                                        }
                                    }
                                }
                            });
                            fileChooser.setChooseType("type_file");
                            fileChooser.open();

                        }
                    });
                }else{
                    helper.getView(R.id.ll_add_file).setVisibility(View.GONE);
                    helper.getView(R.id.et_evaluation).setVisibility(View.GONE);
                    TextView tvContent = helper.getView(R.id.tv_evaluation);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(getJoinContent(item));
                    List<String> joinFile = getJoinFile(item);
                    if (joinFile != null && joinFile.size() > 0) {
                        // The layout manager is set only in this branch, since only joined rows
                        // show the saved files.
                        rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
                        view.setVisibility(View.VISIBLE);
                        // A read-only FileAdapter over the saved file list; tapping an entry opens
                        // it.
                        FileAdapter fileAdapter = new FileAdapter(false, joinFile);
                        fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                String s = joinFile.get(position);
                                // The extension, lowercased, picks the action: the png type opens
                                // the picture viewer, anything else is downloaded and opened.
                                if (DataUtils.setFileType(DataUtils.getExtensionName(s).toLowerCase()).equals("type_png")) {
                                    DataUtils.startPictureActivity(mContext, s, position);
                                } else {
                                    DataUtils.downloadOpenFile(mContext, s, position);
                                }
                            }
                        });
                        rvFile.setAdapter(fileAdapter);

                    } else {
                        view.setVisibility(View.GONE);
                    }
                }

            } else {
                // The publisher sees only the numbered issue text.
                helper.setGone(R.id.ll_content,true);
            }

            // Runs in every mode after the branches above: once the activity is closed the
            // add-file button and the answer field are disabled.
            if(!isEnd){
                helper.getView(R.id.ll_add_file).setEnabled(false);
                helper.getView(R.id.et_evaluation).setEnabled(false);

            }

        }


    }
}
