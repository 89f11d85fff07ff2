/*
 * Shows one consultation with its answer list, and lets the viewer act on it in one of two modes.
 * The Intent extras read in beforeSetContentView pick the mode: expert or asking member, plus the
 * isTodo, isType4 and isType7 variants. initView binds every view and then calls getData. getData
 * fills rvContent with AnswerListAdapter rows, and getDetail fills the header and wires the
 * listeners for the chosen mode. Every request goes through ApiRepository and is bound to the
 * DESTROY lifecycle event. Most successful submissions end the activity with an isRefresh result
 * extra.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.dialog.ProblemPopWindow;
import com.tormeto.parentschools.entity.AnswerListEntity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.ConsultDetailEntity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.IOSSwitchButton;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity state is the set of bound views, the list entry passed in, and four mode flags. None of
 * it is saved or restored here; it is rebuilt from the Intent and the network each time the
 * activity is created.
 */
public class ProblemMyDetailsActivity extends FastTitleActivity {

    private LinearLayout llMember;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvProblem;
    private TextView tvType;

    private View viewFocus;
    private LinearLayout llFocus;
    private LinearLayout llReason;
    private TextView tvReason;
    private IOSSwitchButton sbFocus;
    private ImageView ivMemberState;

    private RecyclerView rvContent;

    /**
     * List entry handed in through the Intent; its consultId keys every request below, so it must
     * be present before getData runs.
     */
    private ConsultListEntity.DataBeanX.DataBean dataBean;
    private LinearLayout llExpert;
    private RadiusTextView tvExpert;
    private RadiusTextView tvHelp;
    private ImageView ivExpert;

    /**
     * Expert mode, read from the "isExpert" extra and false when absent. It selects the answer
     * endpoint, the detail branch and whether answer rows show review state.
     */
    private boolean isExpert;
    /**
     * When true in expert mode, the focus switch, focus icon, status handling and expert icon
     * setup in getDetail are all skipped.
     */
    private boolean isTodo = false;
    /**
     * Member-mode flag that hides the follow-up row and shows either the stored evaluation or the
     * evaluation selector.
     */
    private boolean isType4 = false;

    /**
     * Member-mode flag that only hides the follow-up row; it is applied after isType4, so either
     * flag alone hides it.
     */
    private boolean isType7 = false;

    /**
     * Evaluation selector with its three choice rows; its visibility is swapped with llSatisfied
     * once an evaluation exists.
     */
    private LinearLayout llSatisfiedSelect;
    private LinearLayout llManYi;
    private LinearLayout llYiBan;
    private LinearLayout llBuMan;
    /**
     * Evaluation result view (icon plus label text), shown instead of the selector after an
     * evaluation is stored or submitted.
     */
    private LinearLayout llSatisfied;
    private TextView tvEvaluation;
    private ImageView ivSatisfied;
    private TextView tvSatisfied;
    /**
     * Follow-up row for the member; made visible in member mode, then hidden again by isType4 or
     * isType7.
     */
    private LinearLayout llZhuijia;
    private RadiusTextView tvZhuijia;


    @Override
    public void beforeSetContentView() {
        // Runs before the layout is inflated, so the fields are set before initView and getData
        // read them. A missing data extra leaves dataBean null, and getData would then fail on
        // getConsultId.
        dataBean = (ConsultListEntity.DataBeanX.DataBean) this.getIntent().getSerializableExtra("ConsultListEntity.DataBeanX.DataBean");
        // Boolean extras default to false, so a caller that passes none opens plain member mode.
        isExpert = this.getIntent().getBooleanExtra("isExpert", false);
        isTodo = this.getIntent().getBooleanExtra("isTodo", false);
        isType4 = this.getIntent().getBooleanExtra("isType4", false);
        isType7 = this.getIntent().getBooleanExtra("isType7", false);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("咨询详情");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_problem_my_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // All lookups must finish before getData, because the request callbacks write to these
        // fields.
        llMember = findViewById(R.id.ll_member);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvProblem = findViewById(R.id.tv_problem);
        tvType = findViewById(R.id.tv_type);

        viewFocus = findViewById(R.id.view_focus);
        llFocus = findViewById(R.id.ll_focus);
        llReason = this.findViewById(R.id.ll_reason);
        tvReason = findViewById(R.id.tv_reason);
        sbFocus = findViewById(R.id.sb_focus);
        ivMemberState = findViewById(R.id.iv_member_state);

        rvContent = findViewById(R.id.rv_content);
        llExpert = findViewById(R.id.ll_expert);
        tvExpert = findViewById(R.id.tv_expert);
        tvHelp = findViewById(R.id.tv_help);
        ivExpert = findViewById(R.id.iv_expert);

        llSatisfiedSelect = findViewById(R.id.ll_satisfied_select);
        llManYi = findViewById(R.id.ll_manyi);
        llYiBan = findViewById(R.id.ll_yiban);
        llBuMan = findViewById(R.id.ll_buman);

        llSatisfied = findViewById(R.id.ll_satisfied);
        tvEvaluation = findViewById(R.id.tv_evaluation);
        ivSatisfied = findViewById(R.id.iv_satisfied);
        tvSatisfied = findViewById(R.id.tv_satisfied);

        llZhuijia = findViewById(R.id.ll_zhuijia);
        tvZhuijia = findViewById(R.id.tv_zhuijia);
        // Called last because it sets a layout manager on rvContent and starts requests whose
        // callbacks touch the views bound above.
        getData();
    }

    /**
     * Non-static inner adapter, so convert reads the activity's isExpert flag and mContext
     * directly. Each row is inflated from item_answer_list and bound from one answer bean.
     */
    public class AnswerListAdapter extends BaseQuickAdapter<AnswerListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public AnswerListAdapter(List<AnswerListEntity.DataBeanX.DataBean> data) {
            super(R.layout.item_answer_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AnswerListEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_time, item.getCreateDate());
            helper.setText(R.id.tv_content, item.getContent());
//            想判断答案中有没有文件
            TextView tvFile = helper.findView(R.id.tv_file);
            LinearLayout llFile = helper.findView(R.id.ll_file);
            ImageView ivAnswerState = helper.findView(R.id.iv_answer_state);
            LinearLayout llRefuse = helper.findView(R.id.ll_refuse);
            TextView tvRefuse = helper.findView(R.id.tv_refuse);
            ImageView ivAvatar = helper.findView(R.id.iv_avatar);
            if (!item.isType()) {
                ivAvatar.setBackground(ContextCompat.getDrawable(mContext, R.drawable.svg_morentouxiang_orange));
                helper.setText(R.id.tv_name, "专家");
                // The review-state icon needs both conditions. The viewer must be in expert mode,
                // and the answer's memberId must equal the logged-in user's global id, so an
                // expert sees state only on their own answers.
                if (isExpert && item.getMemberId().equals(App.user.getUser().getGlobalId())) {//如果是专家并且是自己写的回答
                    ivAnswerState.setVisibility(View.VISIBLE);
                    if (item.getStatus() == 0) {//待审核
                        ivAnswerState.setBackgroundResource(R.mipmap.ic_problem_daishenhe);
                    } else if (item.getStatus() == 1) {//答案合格
                        ivAnswerState.setBackgroundResource(R.mipmap.ic_problem_daanhege);
                    } else if (item.getStatus() == 2) {//答案欠佳
                        ivAnswerState.setBackgroundResource(R.mipmap.ic_problem_daanqianjia);
                        llRefuse.setVisibility(View.VISIBLE);
                        tvRefuse.setText(item.getReason());
                    } else {//其他
                        llRefuse.setVisibility(View.GONE);
                        ivAnswerState.setVisibility(View.GONE);
                    }
                } else {//不是专家或者不是自己写的回答
                    llRefuse.setVisibility(View.GONE);
                    ivAnswerState.setVisibility(View.GONE);
                }

                TextView tvFileSize = helper.findView(R.id.tv_file_size);
                RecyclerView rvFile = helper.findView(R.id.rv_file);
                // The file block is shown only for a non-null, non-empty list. Its size is printed
                // as text, so a list of three entries shows "3".
                if (item.getFileArray() != null && item.getFileArray().size() > 0) {
                    tvFile.setVisibility(View.VISIBLE);
                    llFile.setVisibility(View.VISIBLE);
                    tvFileSize.setText("" + item.getFileArray().size());
                    // A new layout manager and FileAdapter are built on every bind, so a recycled
                    // row never keeps the previous item's files. The false flag is passed to
                    // FileAdapter unchanged.
                    rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false));
                    FileAdapter fileAdapter = new FileAdapter(false, item.getFileArray());
                    fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                            // The clicked entry's extension is lowercased and mapped through
                            // DataUtils.setFileType. A mapping of "type_png" opens the picture
                            // viewer at that position; any other result downloads and opens the
                            // file.
                            String items = item.getFileArray().get(position);
                            if (DataUtils.setFileType(DataUtils.getExtensionName(items).toLowerCase()).equals("type_png")) {
                                DataUtils.startPictureActivity(mContext, items, position);
                            } else {
                                DataUtils.downloadOpenFile(mContext, items, position);
                            }
                        }
                    });
                    rvFile.setAdapter(fileAdapter);
                } else {
                    tvFile.setVisibility(View.GONE);
                    llFile.setVisibility(View.GONE);
                }
            } else {
                ivAvatar.setBackground(ContextCompat.getDrawable(mContext, R.drawable.svg_morentouxiang));
                helper.setText(R.id.tv_name, item.getMemberName());
                tvFile.setVisibility(View.GONE);
                llFile.setVisibility(View.GONE);
                ivAnswerState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts two requests: the answer list and the consultation detail. For the expert the detail
     * is asked for once the answer list is in, as isMyself reads it. The list adapter is only
     * installed when the response carries a non-null inner data list.
     */
    private void getData() {
        // The layout manager is set before either request starts, so an adapter installed from a
        // callback can lay out at once.
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        if (isExpert) {
            // The expert endpoint differs from the member one; both take the consultId and the
            // same second argument, 0.
            ApiRepository.getInstance().getAnswerListExpert(dataBean.getConsultId(), 0)
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<AnswerListEntity>() {
                @Override
                public void _onNext(AnswerListEntity entity) {
                    if (entity != null) {
                        if (entity != null && entity.getData() != null && entity.getData().getData() != null) {
                            // The adapter is installed only when the inner list is non-null.
                            // Otherwise rvContent keeps no adapter, and isMyself then returns
                            // false.
                            rvContent.setAdapter(new AnswerListAdapter(entity.getData().getData()));
                        }
                    }
                    // getDetail is called only from this success callback, so in expert mode the
                    // detail request starts after the list has been handled.
                    getDetail();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } else {
            ApiRepository.getInstance().getAnswerList(dataBean.getConsultId(), 0).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<AnswerListEntity>() {
                @Override
                public void _onNext(AnswerListEntity entity) {
                    if (entity != null) {
                        if (entity != null && entity.getData() != null && entity.getData().getData() != null) {
                            // The member list gets the same adapter; in member mode rows are never
                            // marked as the viewer's own because isExpert is false.
                            rvContent.setAdapter(new AnswerListAdapter(entity.getData().getData()));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            // In member mode the detail request starts right away, alongside the list request,
            // since nothing in the member branch reads the adapter.
            getDetail();
        }
    }

    /**
     * Loads the consultation detail behind a FastLoadDialog and, on success, fills the header and
     * configures the expert or member controls. A failed return check or null data leaves every
     * view at its layout default.
     */
    private void getDetail() {
        ApiRepository.getInstance().getConsultDetail(dataBean.getConsultId()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<ConsultDetailEntity>(new FastLoadDialog(ProblemMyDetailsActivity.this)) {

            @Override
            public void _onNext(ConsultDetailEntity entity) {
                if (DataUtils.getReturnValueData(entity)) {
                    if (entity.data != null) {
                        ConsultDetailEntity.DataBean data = entity.data;
                        tvName.setText(data.getMemberName());
                        tvTime.setText(data.getCreateDate());
                        tvProblem.setText(data.getTitle());
                        // The type line is derived from the detail's tag array through
                        // DataUtils.getMyType.
                        tvType.setText(DataUtils.getMyType(data.getTagArray()));
                        if (isExpert) {
                            llExpert.setVisibility(View.VISIBLE);
                            // The answer button opens ProblemPopWindow with the false flag. On
                            // confirm, a new answer bean carries this consultId and the typed
                            // content. If files were picked they are uploaded first and their
                            // returned list is attached; otherwise the answer is submitted
                            // straight away.
                            tvExpert.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    ProblemPopWindow selectMsgPopWindow = new ProblemPopWindow(mContext, false, new ProblemPopWindow.OnConfirmListener() {
                                        @Override
                                        public void onConfirm(String content, List<String> selectData) {
                                            AnswerListEntity.DataBeanX.DataBean addDataBean = new AnswerListEntity.DataBeanX.DataBean();
                                            addDataBean.setConsultId(dataBean.getConsultId());
                                            addDataBean.setContent(content);
                                            if (selectData != null && selectData.size() > 0) {
                                                uploadFile(selectData, addDataBean);
                                            } else {
                                                submitAnswerList(addDataBean);
                                            }
                                        }
                                    });
                                    // The popup is anchored to the bottom centre of the ll_root
                                    // view, with no offset.
                                    selectMsgPopWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }
                            });
                            if (!isTodo) {
                                // isMyself reads the adapter installed by the answer-list request,
                                // so the switch appears when that list holds an answer by the
                                // current user.
                                if (data.getFocus() == 0 && data.getStatus() == 1 && isMyself()) {
                                    viewFocus.setVisibility(View.VISIBLE);
                                    llFocus.setVisibility(View.VISIBLE);
                                    // The toggle's check value is ignored, so switching either way
                                    // sends the same setConsultFocus request: the consultId, the
                                    // current status, the constant 3 and the current reason.
                                    sbFocus.setSwitchListener(new IOSSwitchButton.SwitchListener() {
                                        @Override
                                        public void changeCheck(boolean check) {
                                            ApiRepository.getInstance().setConsultFocus(data.getConsultId(), data.getStatus(), 3, data.getReason())
                                                    .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<BaseEntity>() {
                                                @Override
                                                public void _onNext(BaseEntity entity) {
                                                    if (DataUtils.getReturnValueData(entity)) {
                                                        ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("[设置焦点问题] 已申请", "敬请等待审核结果", false, R.mipmap.ic_problem_focus);
                                                        confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                                                        confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm(int currentSex) {
                                                                // After the dialog is confirmed, the pending-review
                                                                // focus icon is shown locally; the detail is not
                                                                // reloaded.
                                                                ivMemberState.setVisibility(View.VISIBLE);
                                                                ivMemberState.setBackgroundResource(R.mipmap.ic_problem_focus_daishenhe);
                                                                confirmEvaluationDialog.dismiss();
                                                            }
                                                        });
                                                    } else {
                                                        ToastUtils.showShort(entity.msg);
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                }
                                            });
                                        }
                                    });
                                }
                                // Focus values map to icons. Focus 0 with no reason hides the
                                // icon. Focus 0 with a reason, and focus 3, show
                                // ic_problem_focus_yibanwenti plus the reason row. Focus 1 shows
                                // ic_problem_focus_jiaodianwenti and focus 2 shows
                                // ic_problem_focus_daishenhe. Any other value leaves the icon as
                                // laid out.
                                if (data.getFocus() == 0) {
                                    if (TextUtils.isEmpty(data.getReason())) {
                                        ivMemberState.setVisibility(View.GONE);
                                    } else {
                                        ivMemberState.setVisibility(View.VISIBLE);
                                        ivMemberState.setBackgroundResource(R.mipmap.ic_problem_focus_yibanwenti);
                                        viewFocus.setVisibility(View.VISIBLE);
                                        llReason.setVisibility(View.VISIBLE);
                                        tvReason.setText(data.getReason());
                                    }
                                } else if (data.getFocus() == 1) {
                                    ivMemberState.setVisibility(View.VISIBLE);
                                    ivMemberState.setBackgroundResource(R.mipmap.ic_problem_focus_jiaodianwenti);
                                } else if (data.getFocus() == 2) {
                                    ivMemberState.setVisibility(View.VISIBLE);
                                    ivMemberState.setBackgroundResource(R.mipmap.ic_problem_focus_daishenhe);
                                } else if (data.getFocus() == 3) {
                                    ivMemberState.setVisibility(View.VISIBLE);
                                    ivMemberState.setBackgroundResource(R.mipmap.ic_problem_focus_yibanwenti);
                                    viewFocus.setVisibility(View.VISIBLE);
                                    llReason.setVisibility(View.VISIBLE);
                                    tvReason.setText(data.getReason());
                                }

                                // Status controls the help button and the expert icon. Statuses 0
                                // and 1 disable help and status 2 enables it. Only status 1 tints
                                // the expert icon blue and makes it start submitConsultExpert.
                                // Other values leave both at their layout state.
                                if (data.getStatus() == 0) {
                                    tvHelp.setEnabled(false);
                                } else if (data.getStatus() == 1) {
                                    tvHelp.setEnabled(false);
                                    ivExpert.setBackground(DataUtils.setSvgBgColor(mContext, R.drawable.svg_expert, R.color.blue));
                                    ivExpert.setOnClickListener(new NoDoubleListener() {
                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            submitConsultExpert();
                                        }
                                    });
                                } else if (data.getStatus() == 2) {
                                    tvHelp.setEnabled(true);
                                }
                            }

                            // The help listener is set even when isTodo skipped the status block;
                            // in that case tvHelp keeps whatever enabled state the layout gives
                            // it.
                            tvHelp.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定进行求助？", "确定后问题将转发其他专家", true, R.mipmap.ic_problem_help);
                                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                                        @Override
                                        public void onConfirm(int currentSex) {
                                            // The help request reuses the focus call's argument
                                            // pattern: consultId, status, the constant 3 and the
                                            // reason. Success dismisses the dialog, returns result
                                            // code 990 with isRefresh and finishes; a refused
                                            // request shows the server message and keeps the
                                            // dialog open.
                                            ApiRepository.getInstance().getUpHelp(data.getConsultId(), data.getStatus(), 3, data.getReason())
                                                    .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<BaseEntity>() {
                                                @Override
                                                public void _onNext(BaseEntity entity) {
                                                    if (DataUtils.getReturnValueData(entity)) {
                                                        confirmEvaluationDialog.dismiss();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("isRefresh", true);
                                                        setResult(990, intent);
                                                        finish();
                                                    } else {
                                                        ToastUtils.showShort(entity.msg);
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            // Member mode shows the follow-up row first; the isType4 and isType7
                            // checks below may hide it again.
                            llZhuijia.setVisibility(View.VISIBLE);
                            tvZhuijia.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    // The popup is opened with the true flag, and only the typed
                                    // content is used. Any selected files are dropped, because the
                                    // String overload of submitAnswerList sends no file array.
                                    ProblemPopWindow selectMsgPopWindow = new ProblemPopWindow(mContext, true, new ProblemPopWindow.OnConfirmListener() {
                                        @Override
                                        public void onConfirm(String content, List<String> selectData) {
                                            submitAnswerList(content);
                                        }
                                    });
                                    selectMsgPopWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                }
                            });
                            if (isType4) {
                                llZhuijia.setVisibility(View.GONE);
                                // A stored evaluation counts only if it exactly equals one of the
                                // three labels; anything else, including empty, shows the selector
                                // so the member can evaluate.
                                if (!TextUtils.isEmpty(data.getEvaluate()) && (data.getEvaluate().equals("满意") || data.getEvaluate().equals("一般") || data.getEvaluate().equals("不满意"))) {
                                    llSatisfiedSelect.setVisibility(View.GONE);
                                    llSatisfied.setVisibility(View.VISIBLE);
                                    tvSatisfied.setText(data.getEvaluate());
                                    if (data.getEvaluate().equals("满意")) {
                                        ivSatisfied.setBackgroundResource(R.mipmap.ic_problem_manyi);
                                    } else if (data.getEvaluate().equals("一般")) {
                                        ivSatisfied.setBackgroundResource(R.mipmap.ic_problem_yiban);
                                    } else if (data.getEvaluate().equals("不满意")) {
                                        ivSatisfied.setBackgroundResource(R.mipmap.ic_problem_buman);
                                    }
                                } else {
                                    llSatisfiedSelect.setVisibility(View.VISIBLE);
                                    llSatisfied.setVisibility(View.GONE);
                                    // Each of the three rows submits its own fixed label through
                                    // submitMyConsultExpert, which then swaps the selector for the
                                    // result view.
                                    llManYi.setOnClickListener(new NoDoubleListener() {
                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            submitMyConsultExpert("满意");
                                        }
                                    });
                                    llYiBan.setOnClickListener(new NoDoubleListener() {
                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            submitMyConsultExpert("一般");
                                        }
                                    });
                                    llBuMan.setOnClickListener(new NoDoubleListener() {
                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            submitMyConsultExpert("不满意");
                                        }
                                    });
                                }
                            }

                            if (isType7) {
                                llZhuijia.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

                @Override
                public void onError(Throwable e) {
                    // The loading error is only toasted as the exception message; the activity
                    // stays open with unfilled views.
                    ToastUtils.showShort(e.getMessage());
                }
            });
    }


    /**
     * True if any loaded answer was written by the current user. An empty list, or no answer list
     * at all, gives false.
     */
    private boolean isMyself() {
        // The cast holds because every setAdapter call here installs an AnswerListAdapter.
        AnswerListAdapter adapter = (AnswerListAdapter) rvContent.getAdapter();
        if (adapter == null) {
            return false;
        }
        List<AnswerListEntity.DataBeanX.DataBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Ownership is decided by memberId alone, without the isType check that answer rows
            // use, and the first match ends the scan.
            if (data.get(i).getMemberId().equals(App.user.getUser().getGlobalId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads the picked local paths, then submits the answer with the returned file list. Each
     * path is wrapped in a LocalMedia with only its path set. The progress text shows while the
     * upload runs.
     */
    private void uploadFile(List<String> selectData, AnswerListEntity.DataBeanX.DataBean addDataBean) {
        List<LocalMedia> fileList = new ArrayList<>();
        for (int i = 0; i < selectData.size(); i++) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(selectData.get(i));
            fileList.add(localMedia);
        }
        ApiRepository.getInstance().uploadFiles(mContext, fileList).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<BaseEntity<List<String>>>("正在上传,请稍后...") {
            @Override
            public void _onNext(BaseEntity<List<String>> entity) {
                if (DataUtils.getReturnValueData(entity)) {
                    // The server's returned list replaces the answer's fileArray, so the submitted
                    // answer refers to the uploaded copies, not to local paths.
                    addDataBean.setFileArray(entity.data);
                    submitAnswerList(addDataBean);
                } else {
                    // A refused upload stops here with the server message, and no answer is
                    // submitted.
                    ToastUtils.showShort(entity.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggerManager.e(e.getMessage());
                ToastUtils.showShort("上传失败");
            }
        });
    }


    /**
     * Posts a full detail bean and, on any response that reaches _onNext, shows the submitted
     * dialog without examining the return flag. Confirming sets result code 990 with isRefresh and
     * finishes.
     */
    private void submitConsultExpertData(ConsultDetailEntity.DataBean dataBean) {
        ApiRepository.getInstance().submitConsultExpertData(dataBean).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<BaseEntity>("请稍后..") {
            @Override
            public void _onNext(BaseEntity entity) {
                ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("内容已提交", "敬请等待审核结果", false, R.mipmap.ic_problem_duihao);
                confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm(int currentSex) {
                        setResult(990, new Intent().putExtra("isRefresh", true));
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                LoggerManager.e(e.getMessage());
                ToastUtils.showShort("提交失败");
            }
        });
    }

    /**
     * Submits an expert answer, with or without attached files. Success shows the submitted
     * dialog, whose confirm sets result code 990 with isRefresh and finishes; a refusal shows the
     * server message and the activity stays open.
     */
    private void submitAnswerList(AnswerListEntity.DataBeanX.DataBean addDataBean) {
        ApiRepository.getInstance().addAnswerList(addDataBean).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<BaseEntity>("请稍后..") {
            @Override
            public void _onNext(BaseEntity entity) {
                if (DataUtils.getReturnValueData(entity)) {
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("内容已提交", "敬请等待审核结果", false, R.mipmap.ic_problem_duihao);
                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int currentSex) {
                            setResult(990, new Intent().putExtra("isRefresh", true));
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showShort(entity.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggerManager.e(e.getMessage());
                ToastUtils.showShort("提交失败");
            }
        });
    }

    /**
     * Submits a member follow-up that carries only the consultId and content. Success shows a
     * thank-you dialog built with the three-argument newInstance. Its confirm dismisses the dialog
     * and returns result code 999 rather than 990, then finishes.
     */
    private void submitAnswerList(String content) {
        AnswerListEntity.DataBeanX.DataBean addDataBean = new AnswerListEntity.DataBeanX.DataBean();
        addDataBean.setConsultId(dataBean.getConsultId());
        addDataBean.setContent(content);
        ApiRepository.getInstance().addAnswerList(addDataBean).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<BaseEntity>("请稍后..") {
            @Override
            public void _onNext(BaseEntity entity) {
                if (DataUtils.getReturnValueData(entity)) {
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("感谢提问", "问题将在专家工作的2小时内给予解答，请耐心等待", false);
                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int currentSex) {
                            confirmEvaluationDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("isRefresh", true);
                            setResult(999, intent);
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showShort(entity.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggerManager.e(e.getMessage());
                ToastUtils.showShort("提交失败");
            }
        });
    }


    /**
     * Asks for confirmation before sending anything; the request runs only from the dialog's
     * confirm callback.
     */
    private void submitConsultExpert() {
        ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("向家长发起答复评价？", "", true, R.mipmap.ic_huida_xiaolian);
        confirmEvaluationDialog.show(getSupportFragmentManager(), "");
        confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm(int currentSex) {
                // The response's return flag is not checked. Any delivered response shows the same
                // toast, sets result code 990 with isRefresh and finishes, while an error logs and
                // shows that same toast but keeps the activity open.
                ApiRepository.getInstance().submitConsultExpert(dataBean.getConsultId()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<BaseEntity>() {
                    @Override
                    public void _onNext(BaseEntity entity) {
                        ToastUtils.showShort("您已申请");
                        Intent intent = new Intent();
                        intent.putExtra("isRefresh", true);
                        setResult(990, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerManager.e(e.getMessage());
                        ToastUtils.showShort("您已申请");
                    }
                });
            }
        });
    }

    /**
     * On success the selector is swapped for the result view in place, with no reload; a refusal
     * shows the server's message and keeps the selector. The icon is
     * set only for the three known labels, so any other content would show text with the layout's
     * default icon.
     */
    private void submitMyConsultExpert(String content) {
        // Sends the consultId with the chosen label; the content string is reused below both as
        // the displayed text and to pick the icon.
        ApiRepository.getInstance().submitMyConsultExpert(dataBean.getConsultId(), content).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<BaseEntity>() {
            @Override
            public void _onNext(BaseEntity entity) {
                if (!DataUtils.getReturnValueData(entity)) {
                    ToastUtils.showShort(entity.msg);
                    return;
                }
                ToastUtils.showShort("评价成功");
                llSatisfiedSelect.setVisibility(View.GONE);
                llSatisfied.setVisibility(View.VISIBLE);
                tvSatisfied.setText(content);
                if (content.equals("满意")) {
                    ivSatisfied.setBackgroundResource(R.mipmap.ic_problem_manyi);
                } else if (content.equals("一般")) {
                    ivSatisfied.setBackgroundResource(R.mipmap.ic_problem_yiban);
                } else if (content.equals("不满意")) {
                    ivSatisfied.setBackgroundResource(R.mipmap.ic_problem_buman);
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggerManager.e(e.getMessage());
                ToastUtils.showShort("评价失败");
            }
        });
    }

}
