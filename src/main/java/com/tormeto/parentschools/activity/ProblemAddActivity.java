/*
 * Collects a new consultation from the user, validates it, submits it and reports back to the
 * caller. The phase text in tvAge and the tag list held by problemAddAdapter are shared state. The
 * picker and the popup write them, tapping a tag removes it, and the submit click reads both along
 * with the typed text. Tag options and phases come from static lists on MainActivity, read once in
 * initView. After a successful post, confirming the thank-you dialog sets an isRefresh result and
 * closes the screen, so ProblemActivity reloads its second list.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.dialog.SelectSessionPopWindow;
import com.tormeto.parentschools.entity.AddConsultEntity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/*
 * 描 述：我要咨询
 */
public class ProblemAddActivity extends FastTitleActivity {

    private LinearLayout llRoot;
    private LinearLayout llAge;
    private TextView tvAge;
    private LinearLayout llProblem;
    private TextView tvProblem;
    private RecyclerView rvProblem;
    public List<String> consultTagList;
    private EditText etContent;
    private TextView tvNum;
    private RadiusTextView tvTijiao;
    private List<String> phaseList;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("我要咨询");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_problem_add;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {

        // The tag options are MainActivity's list itself, not a copy; the popup receives this same
        // reference.
        consultTagList = MainActivity.consultTagList;

        // Every phase except the one at index 0 is copied, so if MainActivity.phaseList holds [A,
        // B, C] the picker offers [B, C].
        phaseList = new ArrayList<>();
        for (int i = 1; i < MainActivity.phaseList.size(); i++) {
            phaseList.add(MainActivity.phaseList.get(i));
        }


        llRoot = findViewById(R.id.ll_root);
        llAge = findViewById(R.id.ll_age);
        tvAge = findViewById(R.id.tv_age);
        llProblem = findViewById(R.id.ll_problem);
        tvProblem = findViewById(R.id.tv_problem);
        rvProblem = findViewById(R.id.rv_problem);
        etContent = findViewById(R.id.et_content);
        tvNum = findViewById(R.id.tv_num);
        tvTijiao = findViewById(R.id.tv_tijiao);

        //提交
        tvTijiao.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // Checks run in the order phase, tags, text, and the first failure shows its
                // prompt and stops; e.g. an empty phase blocks submission even when tags and text
                // are filled.
                if (TextUtils.isEmpty(tvAge.getText())) {
                    ToastUtils.showShort("请选择学段");
                    return;
                }

                // problemAddAdapter is assigned further down in initView; this click can only run
                // after initView returns, so the field is set by then.
                if (problemAddAdapter.getData().size() == 0) {
                    ToastUtils.showShort("请选择您的问题类型");
                    return;
                }

                if (TextUtils.isEmpty(etContent.getText())) {
                    ToastUtils.showShort("请输入您的问题");
                    return;
                }

                AddConsultEntity addConsultEntity = new AddConsultEntity();
                addConsultEntity.setPhase(tvAge.getText().toString());
                // The tags sent are exactly the strings currently in the adapter, after any
                // removals by tapping.
                addConsultEntity.setTagArray(problemAddAdapter.getData());
                addConsultEntity.setContent(etContent.getText().toString());
                // The same typed text fills both the content and the title of the request.
                addConsultEntity.setTitle(etContent.getText().toString());

                ApiRepository.getInstance()
                        .addConsult(addConsultEntity)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new FastLoadingObserver<BaseEntity>("请稍后..") {

                            @Override
                            public void _onNext(BaseEntity entity) {

                                // Only a passing return check opens the dialog; otherwise the
                                // server's msg is shown and the screen stays open with the form
                                // filled.
                                if (DataUtils.getReturnValueData(entity)) {

                                    final ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("感谢提问", "问题将在专家工作的2小时内给予解答，请耐心等待", false);

                                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");

                                    // The listener is attached after show(); confirming is what
                                    // ends the flow, and its int argument is ignored.
                                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                                        @Override
                                        public void onConfirm(int currentSex) {
                                            confirmEvaluationDialog.dismiss();

                                            Intent intent = new Intent();
                                            intent.putExtra("isRefresh", true);
                                            // ProblemActivity matches its request code 999 and
                                            // reads isRefresh, not this result code, so the extra
                                            // alone drives the reload.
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
                                // The error message goes to the log while the user sees only a
                                // generic failure toast; the form stays filled for another
                                // attempt.
                                LoggerManager.e(e.getMessage());
                                ToastUtils.showShort("提交失败");
                            }
                        });
            }
        });

        //选择学段
        llAge.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                selectPhaseData();
            }
        });

        rvProblem.setLayoutManager(new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));

        problemAddAdapter = new ProblemAddAdapter();
        problemAddAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // Tapping a selected tag removes it; once the last one goes the list is hidden and
                // the tag check on submit blocks again.
                problemAddAdapter.removeAt(position);

                if (problemAddAdapter.getItemCount() == 0) {
                    rvProblem.setVisibility(View.GONE);
                }
            }
        });
        rvProblem.setAdapter(problemAddAdapter);

        llProblem.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // The popup gets code 999 and the tag options. An empty selection only prompts and
                // leaves the current tags untouched; a non-empty one replaces them all via setList
                // and reveals the list.
                SelectSessionPopWindow selectMsgPopWindow = new SelectSessionPopWindow(999, consultTagList, mContext, new SelectSessionPopWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm(List<String> selectData) {
                        if (selectData.size() == 0) {
                            ToastUtils.showShort("请选择问题类型");
                        } else {
                            rvProblem.setVisibility(View.VISIBLE);
                            problemAddAdapter.setList(selectData);
                        }
                    }
                });
                selectMsgPopWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the string length after every edit, e.g. typing 你好 shows 2; it
                // only displays, and no limit is enforced here.
                tvNum.setText("" + s.toString().length());
            }
        });
    }

    /**
     * False until the first pick, then stays true, so later pickers open on the current choice.
     */
    private boolean isSelect;

    private void selectPhaseData() {

        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学段", phaseList, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String data) {
                isSelect = true;

                tvAge.setText(data);
            }
        });

        mDataPicker.setCancelable(true);// 是否点击空处消失
        mDataPicker.setScrollLoop(false); // 滚动是否循环
        mDataPicker.setCanShowAnim(false);// 是否显示动画
        // The picker opens on the chosen phase once one exists, otherwise on the first entry of
        // the copied list.
        mDataPicker.show(isSelect ? tvAge.getText().toString() : phaseList.get(0), llRoot);
    }


    private ProblemAddAdapter problemAddAdapter;

    /**
     * Built with no data, so it starts empty and submission stays blocked until tags are picked;
     * each row shows one tag string.
     */
    public class ProblemAddAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {

        public ProblemAddAdapter() {
            super(R.layout.item_problem_add);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {

            holder.setText(R.id.tv_type, item);
        }
    }
}
