/*
 * Shows one questionnaire and either lets the user answer it page by page or, if they have already
 * joined it, lists their saved answers read-only. The bean from the launching intent supplies the
 * questionnaire id and the joined flag. getData fetches the detail, fills the header views and
 * stores it in data. It then picks one of two paths: initQuestionDataAnswer, which fetches the
 * saved answers into a RecyclerView, or initQuestionData, which builds one FeedbackDetailsFragment
 * per schema question in a ViewPager. Selections reach the activity through a callback that fills
 * selectFlagMap and selectDataMap, and submission reads those maps.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.util.FastStackUtil;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.FeedbackDetailsEntity;
import com.tormeto.parentschools.entity.QuestionContentlEntity;
import com.tormeto.parentschools.entity.QuestionnaireAnswerEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.entity.QuestionnaireDetailEntity;
import com.tormeto.parentschools.fragment.FeedbackDetailsFragment;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FeedbackDetailsActivity extends FastTitleActivity {


    private LinearLayout llRoot;
    private LinearLayout llNoSelect;

    private TextView tvTitle;
    private RadiusTextView tvState;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvNum;

    private TextView tvContent;
    private TextView tvEndTime;

    private ProgressBar goodProgressView;
    private TextView tvNum1;
    private TextView tvNum2;
    private RadiusTextView tvUp;
    private RadiusTextView tvDown;

    private RecyclerView rvSelect;
    private CustomViewPager vpContentFastLib;


    private List<String> titles = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    /**
     * Question index to whether that question has at least one selection; counting the true
     * entries gives the answered total shown in tvNum1 and the progress bar.
     */
    private Map<Integer, Boolean> selectFlagMap = new HashMap<>();
    /**
     * Question index to the options currently chosen on that page; the submit step reads it by
     * index, so every index from 0 to the question count minus one must be present.
     */
    private Map<Integer, List<FeedbackDetailsEntity>> selectDataMap = new HashMap<>();

    /**
     * Each question fragment calls this with its own page index and its full current selection
     * (not a delta) whenever the user changes a choice.
     */
    public interface OnMyFeedbackDetailSelectCheckListener {
        void myCheckChange(int pos, List<FeedbackDetailsEntity> selectEntity);
    }

    /**
     * Questionnaire detail stored by getData; both init methods parse its question schema, so
     * neither may run before the detail request succeeds.
     */
    private QuestionnaireDetailEntity.DataBean data;
    private QuestionnaireDataEntity.DataBeanX.DataBean dataBean;


    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // The caller puts this bean into the intent under exactly this key, as a JSON string or as
        // the bean itself. setTitleBar and initView both read dataBean, so it has to be parsed here
        // before they run.
        Serializable extra = getIntent().getSerializableExtra("QuestionnaireDataEntity.DataBeanX.DataBean");
        dataBean = extra instanceof String ? GsonUtils.fromJson((String) extra, QuestionnaireDataEntity.DataBeanX.DataBean.class) : (QuestionnaireDataEntity.DataBeanX.DataBean) extra;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("问题反馈详情");
        dataBean.isJoined();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_feedback_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llRoot = findViewById(R.id.ll_root);
        llNoSelect = findViewById(R.id.ll_no_select);

        tvTitle = findViewById(R.id.tv_title);
        tvState = findViewById(R.id.tv_state);
        tvType = findViewById(R.id.tv_type);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);

        tvContent = findViewById(R.id.tv_content);
        tvEndTime = findViewById(R.id.tv_end_time);

        goodProgressView = findViewById(R.id.progressbar);
        tvNum1 = findViewById(R.id.tv_num1);
        tvNum2 = findViewById(R.id.tv_num2);
        tvUp = findViewById(R.id.tv_up);
        tvDown = findViewById(R.id.tv_down);

        vpContentFastLib = findViewById(R.id.vp_contentFastLib);
        rvSelect = findViewById(R.id.rv_select);


        // Joined users get the read-only answer list in rvSelect; everyone else gets the
        // llNoSelect container instead.
        if (dataBean.isJoined()) {
            llNoSelect.setVisibility(View.GONE);
            rvSelect.setVisibility(View.VISIBLE);
        } else {
            rvSelect.setVisibility(View.GONE);
            llNoSelect.setVisibility(View.VISIBLE);
        }

        getData();
    }

    private void getData() {
        // The detail request is bound to DESTROY so its callbacks are dropped once the activity is
        // gone; the answers request is nested inside it because initQuestionDataAnswer needs the
        // schema from this response.
        ApiRepository.getInstance().getQuestionnaireDetail(dataBean.getQuestionnaireId()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<QuestionnaireDetailEntity>(new FastLoadDialog(FeedbackDetailsActivity.this)) {
            @Override
            public void _onNext(QuestionnaireDetailEntity entity) {
                if (DataUtils.getReturnValueData(entity)) {
                    data = entity.data;
                    tvTitle.setText(data.getTitle());
                    tvState.setText(data.isStatus() ? "进行中" : "已结束");
                    tvState.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, getTextColor(data.isStatus())));
                    tvState.getDelegate().setTextColor(ContextCompat.getColor(mContext, getTextColor(data.isStatus())));
                    tvState.getDelegate().init();
                    tvTime.setText(data.getStartTime());
                    tvType.setText(data.getScopeName());
                    // Concatenating with "" turns the count into text; passing a bare int to
                    // setText would be read as a string resource id.
                    tvNum.setText(data.getJoinCount() + "");
                    tvContent.setText(data.getIntro());
                    tvEndTime.setText(data.getEndTime());


                    if (dataBean.isJoined()) {


                        ApiRepository.getInstance().getQuestionnaireAnswer(dataBean.getQuestionnaireId()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<QuestionnaireAnswerEntity>(new FastLoadDialog(FeedbackDetailsActivity.this.mContext)) {
                            @Override
                            public void _onNext(QuestionnaireAnswerEntity entity) {
                                if (DataUtils.getReturnValueData(entity)) {
                                    // The detail is passed in explicitly so the saved answers can
                                    // be matched against its schema's property keys.
                                    initQuestionDataAnswer(data, entity.data);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showShort(e.getMessage());
                            }
                        });


                    } else {
                        initQuestionData();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
    }


    /**
     * Maps the in-progress flag to a colour resource, green for running and orange for ended, used
     * for both the stroke and the text of the state badge.
     */
    private int getTextColor(boolean state) {
        return state ? R.color.green : R.color.orange;
    }


    /**
     * Builds the answering flow from the schema, which must be a JSON object with a string "type"
     * and an object "properties". Each property becomes one question, keyed by its property name,
     * in the order the parsed object lists them. A schema without "properties" or with invalid
     * JSON throws here.
     */
    private void initQuestionData() {

        String questionSchema = data.getQuestionSchema();

        QuestionContentlEntity questionContentlEntity = new QuestionContentlEntity();
        JsonObject jsonObject = new JsonParser().parse(questionSchema).getAsJsonObject();
        String type = jsonObject.get("type").getAsString();

        questionContentlEntity.setType(type);


        JsonElement properties = jsonObject.get("properties");
        JsonObject asJsonObject = properties.getAsJsonObject();

        Set<Map.Entry<String, JsonElement>> entries = asJsonObject.entrySet();


        List<QuestionContentlEntity.PropertiesBean> questionList = new ArrayList<>();

        for (Map.Entry<String, JsonElement> value : entries) {
            QuestionContentlEntity.PropertiesBean propertiesBean = new QuestionContentlEntity.PropertiesBean();
            propertiesBean.setKey(value.getKey());
            propertiesBean.setQuestion(GsonUtils.fromJson(value.getValue().toString(), QuestionContentlEntity.PropertiesBean.Question.class));

            questionList.add(propertiesBean);
        }

        // tvNum2 holds the "/total" half of the counter, e.g. "/5" for five questions, while
        // tvNum1 holds the answered count.
        tvNum2.setText("/" + questionList.size());
        List<FeedbackDetailsFragment> list = new ArrayList<>();


        for (int i = 0; i < questionList.size(); i++) {
            // Seeding every index with false and an empty list lets the submit loop read
            // selectDataMap.get(i) for every question even when a page was never touched.
            selectFlagMap.put(i, false);
            selectDataMap.put(i, new ArrayList<>());
            list.add(FeedbackDetailsFragment.newInstance(questionList.get(i), i, new OnMyFeedbackDetailSelectCheckListener() {
                @Override
                public void myCheckChange(int pos, List<FeedbackDetailsEntity> selectEntity) {

                    // A page whose selection becomes empty is stored as an empty list and flagged
                    // false, so it drops out of the count again.
                    selectDataMap.put(pos, selectEntity);

                    selectFlagMap.put(pos, selectEntity.size() > 0);


                    // The total is recounted from all flags rather than adjusted up or down. It is
                    // written to the views on each loop pass, and the last pass leaves the full
                    // count, e.g. flags {0:true,1:false,2:true} end with "2".
                    int selectNum = 0;
                    for (int key : selectFlagMap.keySet()) {
                        if (selectFlagMap.get(key)) {
                            selectNum++;
                        }


                        tvNum1.setText(selectNum + "");
                        goodProgressView.setProgress(selectNum);

                    }
                }
            }));
        }


        // Max equals the question count, so the answered count fills the bar proportionally, e.g.
        // 2 of 5 questions shows 40%.
        goodProgressView.setMax(list.size());

        //设置多超几个页面加载后自动缓存可见数。提高加载时间
        vpContentFastLib.setOffscreenPageLimit(list.size());

        // The adapter serves the same prebuilt fragment instances by index, so the fragments that
        // the click handlers look up by position are the ones shown.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };
        vpContentFastLib.setAdapter(adapter);
        // A one-question questionnaire starts on its last page, so the button submits at once.
        if (list.size() == 1) {
            tvDown.setText("提交");
        }


        tvUp.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                int currentItem = vpContentFastLib.getCurrentItem();
                FeedbackDetailsFragment feedbackDetailsFragment = list.get(currentItem);

                // Moving from page 1 back to page 0 disables the back button, since there is no
                // earlier page.
                if (currentItem - 1 == 0) {
                    tvUp.setEnabled(false);
                } else {
                    tvUp.setEnabled(true);
                }

                // Stepping back from the last page restores the "next" label. From page size-2 the
                // label is already "next", so it is left alone.
                if (currentItem != list.size() - 2) {
                    tvDown.setText("下一题");
                }
                vpContentFastLib.setCurrentItem(currentItem - 1);

            }
        });


        tvDown.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The button's mode is read from its own label, so the texts set elsewhere to "提交"
                // must match this literal exactly.
                if (tvDown.getText().toString().equals("提交")) {
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定要提交吗？", "一经提交，不可修改", true);
                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");

                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int currentSex) {


                            // One answer record is built per question index, including unanswered
                            // ones, which get an empty values list and an empty value string.
                            List<QuestionnaireAnswerEntity.DataBean> joinArrayBeanList = new ArrayList<>();
                            for (int i = 0; i < questionList.size(); i++) {
                                QuestionnaireAnswerEntity.DataBean questionDataBean = new QuestionnaireAnswerEntity.DataBean();
                                questionDataBean.setQuestionnaireId(dataBean.getQuestionnaireId());
                                questionDataBean.setFieldName(questionList.get(i).getKey());
                                questionDataBean.setWidget(questionList.get(i).getQuestion().getWidget());

                                List<String> values = new ArrayList<>();

                                String value = "";
                                List<FeedbackDetailsEntity> detailsEntityList = selectDataMap.get(i);
                                for (int j = 0; j < detailsEntityList.size(); j++) {
                                    FeedbackDetailsEntity feedbackDetailsEntity = detailsEntityList.get(j);
                                    values.add(feedbackDetailsEntity.getValue());
                                    // value is the comma-joined form of values, e.g. options "A"
                                    // and "C" build "A,C," here and become "A,C" after the
                                    // trailing comma is cut below.
                                    value = value + feedbackDetailsEntity.getValue() + ",";
                                }


                                questionDataBean.setValues(values);
                                questionDataBean.setValue(value.isEmpty() ? value : value.substring(0, value.length() - 1));
                                joinArrayBeanList.add(questionDataBean);
                            }

                            confirmEvaluationDialog.dismiss();
                            ApiRepository.getInstance().submitQuestionnaireAnswer(joinArrayBeanList).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastLoadingObserver<BaseEntity>("请稍后..") {
                                @Override
                                public void _onNext(BaseEntity healthyList) {
                                    if (DataUtils.getReturnValueData(healthyList)) {
                                        // On success the caller gets result code 6666 with
                                        // isRefresh=true before the screen closes; a failed return
                                        // code only shows the server message and keeps the screen
                                        // open.
                                        setResult(6666, new Intent().putExtra("isRefresh", true));
                                        finish();
                                    } else {
                                        ToastUtils.showShort(healthyList.msg);
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LoggerManager.e(e.getMessage());
                                    ToastUtils.showShort("提交失败");
                                }
                            });


                        }
                    });


                } else {
                    // Moving forward needs a logged-in user; otherwise a dialog offers to clear
                    // the activity stack and open LoginActivity.
                    if (App.isLogin) {
                        int currentItem = vpContentFastLib.getCurrentItem();
                        FeedbackDetailsFragment feedbackDetailsFragment = list.get(currentItem);

                        // A page can only be left forward after the fragment reports a selection.
                        if (!feedbackDetailsFragment.isHaveSelect()) {
                            ToastUtils.showShort("请作出选择");
                        } else {

                            // Leaving the second-to-last page turns the button into submit. For
                            // example, with 3 questions, pressing next on page 1 moves to page 2
                            // and the label becomes "提交".
                            if (currentItem == list.size() - 2) {
                                tvDown.setText("提交");
                            }
                            tvUp.setEnabled(true);
                            vpContentFastLib.setCurrentItem(currentItem + 1);
                        }

                    } else {
                        ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("登录后可参与", "", "去登录", true, R.mipmap.ic_go_login);
                        confirmEvaluationDialog.show(getSupportFragmentManager(), "");

                        confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm(int currentSex) {
                                FastStackUtil.getInstance().popAll();
                                FastUtil.startActivity(mContext, LoginActivity.class);
                            }
                        });
                    }

                }

            }
        });

    }


    /**
     * Rebuilds the question list from the schema and attaches each saved answer to the question
     * whose property key equals the answer's field name. Answers with no matching key are ignored,
     * and questions with no answer keep whatever answer text they were parsed with.
     */
    private void initQuestionDataAnswer(QuestionnaireDetailEntity.DataBean data, List<QuestionnaireAnswerEntity.DataBean> dataList) {

        String questionSchema = data.getQuestionSchema();

        QuestionContentlEntity questionContentlEntity = new QuestionContentlEntity();
        JsonObject jsonObject = new JsonParser().parse(questionSchema).getAsJsonObject();
        String type = jsonObject.get("type").getAsString();

        questionContentlEntity.setType(type);


        JsonElement properties = jsonObject.get("properties");
        JsonObject asJsonObject = properties.getAsJsonObject();

        Set<Map.Entry<String, JsonElement>> entries = asJsonObject.entrySet();


        List<QuestionContentlEntity.PropertiesBean> questionList = new ArrayList<>();

        for (Map.Entry<String, JsonElement> value : entries) {
            QuestionContentlEntity.PropertiesBean propertiesBean = new QuestionContentlEntity.PropertiesBean();
            propertiesBean.setKey(value.getKey());
            propertiesBean.setQuestion(GsonUtils.fromJson(value.getValue().toString(), QuestionContentlEntity.PropertiesBean.Question.class));
            questionList.add(propertiesBean);
        }


        for (int i = 0; i < dataList.size(); i++) {
            QuestionnaireAnswerEntity.DataBean answerEntity = dataList.get(i);
            String fieldName = answerEntity.getFieldName();
            for (int j = 0; j < questionList.size(); j++) {
                QuestionContentlEntity.PropertiesBean propertiesBean = questionList.get(j);
                if (propertiesBean.getKey().equals(fieldName)) {

                    QuestionContentlEntity.PropertiesBean.Question question = propertiesBean.getQuestion();
                    question.setAnswer(getAnswer(question.getEnumX(), question.getEnumNames(), answerEntity.getValues()));

                }

            }

        }

        rvSelect.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
        rvSelect.setAdapter(new FeedbackDetailsAdatapter(questionList));
    }


    /**
     * Turns saved answer values into display lines by matching each value against enumNames and
     * prefixing the upper-cased code at the same index in enumX. For example, enumX ["a","b"],
     * enumNames ["Yes","No"] and values ["No"] give "B.No". Values matching no name are skipped,
     * enumNames must be at least as long as enumX, and the trailing newline is removed (an empty
     * result stays empty).
     */
    private String getAnswer(List<String> enumX, List<String> enumNames, List<String> values) {

        String result = "";

        for (int j = 0; j < values.size(); j++) {
            String value = values.get(j);

            for (int i = 0; i < enumX.size(); i++) {

                if (value.equals(enumNames.get(i))) {
                    result = result + enumX.get(i).toUpperCase(Locale.ROOT) + "." + value + "\n";
                }
            }
        }

        String substring = result.isEmpty() ? result : result.substring(0, result.lastIndexOf("\n"));

        return substring;
    }


    /**
     * Read-only list adapter for the joined case; each row shows the numbered question title and
     * the answer text prepared by getAnswer.
     */
    public class FeedbackDetailsAdatapter extends BaseQuickAdapter<QuestionContentlEntity.PropertiesBean, BaseViewHolder> implements LoadMoreModule {

        public FeedbackDetailsAdatapter(List<QuestionContentlEntity.PropertiesBean> data) {
            super(R.layout.item_feedback_details, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionContentlEntity.PropertiesBean item) {
            // The layout position is 0-based, so adding 1 numbers rows from 1, e.g. the first row
            // reads "1.<title>".
            helper.setText(R.id.tv_title, helper.getLayoutPosition() + 1 + "." + item.getQuestion().getTitle());
            helper.setText(R.id.tv_select, item.getQuestion().getAnswer());
        }
    }

}
