/*
 * Shows the results of one questionnaire: its header fields and, for each question, the share of
 * participants who picked each option. The questionnaire summary arrives as a JSON intent extra,
 * and its id drives a detail request; the answer request is made only after that one succeeds. The
 * detail's question schema is parsed into question beans, the answers are tallied per option, and
 * two nested RecyclerView adapters render the questions and the per-option percentages against the
 * join count.
 */
package com.tormeto.parentschools.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.FeedbackDetailsEntity;
import com.tormeto.parentschools.entity.QuestionContentlEntity;
import com.tormeto.parentschools.entity.QuestionnaireAnswerEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.entity.QuestionnaireDetailEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 问题反馈-详情
 */
public class FeedbackTeacherDetailsActivity extends FastTitleActivity {

    private TextView tvTitle;
    private RadiusTextView tvState;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvNum;
    private TextView tvContent;
    private TextView tvEndTime;
    private ProgressBar goodProgressView;
    private RecyclerView recyclerView;

    private List<String> titles = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    /**
     * Summary parsed from the intent; only its questionnaire id is used, as the key for both
     * requests.
     */
    private QuestionnaireDataEntity.DataBeanX.DataBean dataBean;
    /**
     * Detail of the current questionnaire, set by the first request; the option adapter later
     * reads its join count as the percentage denominator.
     */
    private QuestionnaireDetailEntity.DataBean data;

    /**
     * Holds the detail's status flag: true gives a green "进行中" badge, false an orange "已结束" one.
     */
    private boolean isEnd;
    private Map<Integer,List<FeedbackDetailsEntity>> selectDataMap = new HashMap<>();
    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Must run before initView, because getData reads the questionnaire id from this object.
        dataBean = GsonUtils.fromJson(getIntent().getStringExtra("QuestionnaireDataEntity.DataBeanX.DataBean"), QuestionnaireDataEntity.DataBeanX.DataBean.class);

    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("问题反馈详情");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_feedback_teacher_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.tv_title);
        tvState = findViewById(R.id.tv_state);
        tvType = findViewById(R.id.tv_type);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);
        tvContent = findViewById(R.id.tv_content);
        tvEndTime = findViewById(R.id.tv_end_time);
        goodProgressView = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.rv_content);
        getData();
    }

    private void getData(){

        // Both requests are bound to DESTROY, so their results are dropped once the activity is
        // destroyed and never touch freed views.
        ApiRepository.getInstance()
                .getQuestionnaireDetail(dataBean.getQuestionnaireId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<QuestionnaireDetailEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(QuestionnaireDetailEntity entity) {
                        if (DataUtils.getReturnValueData(entity)){
                            data = entity.data;
                            tvTitle.setText(data.getTitle());
                            tvTime.setText(data.getStartTime());
                            tvType.setText(data.getScopeName());
                            isEnd = data.isStatus();
                            // The stroke and text colour come from the same status, so the badge
                            // border and label always match.
                            tvState.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, getTextColor(isEnd))).setTextColor(ContextCompat.getColor(mContext, getTextColor(isEnd)));
                            tvState.setText(isEnd?"进行中":"已结束");
                            // Calling init on the delegate applies the colour changes above to the
                            // view.
                            tvState.getDelegate().init();
                            // Concatenating with an empty string turns the int join count into
                            // text; setText(int) would read it as a resource id.
                            tvNum.setText(""+data.getJoinCount());
                            tvContent.setText(data.getIntro());
                            tvEndTime.setText(data.getEndTime());

                            // The answer request is nested inside the detail callback so that data
                            // and its question schema exist before the answers are tallied.
                            ApiRepository.getInstance()
                                    .getQuestionnaireAnswer(dataBean.getQuestionnaireId())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new FastLoadingObserver<QuestionnaireAnswerEntity>(new FastLoadDialog(mContext)) {
                                        @Override
                                        public void _onNext(QuestionnaireAnswerEntity entity) {
                                            if (DataUtils.getReturnValueData(entity)){
                                                initQuestionDataAnswer(data,entity.data);
                                            }
                                        }
                                    });
                        }
                    }
                });

    }

    /**
     * Maps the status flag to a colour resource: true gives green, false gives orange.
     */
    private int getTextColor(boolean bool) {
        return bool ? R.color.green : R.color.orange;
    }

    /**
     * 初始化问卷内容数据
     */
    private void initQuestionDataAnswer(QuestionnaireDetailEntity.DataBean dataBean, List<QuestionnaireAnswerEntity.DataBean> data) {
        // The schema is a JSON string with a "type" field and a "properties" object whose entries
        // are keyed by question field name.
        String questionSchema = dataBean.getQuestionSchema();
        QuestionContentlEntity questionContentlEntity = new QuestionContentlEntity();
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(questionSchema).getAsJsonObject();

        //内容类型
        String type = object.get("type").getAsString();
        questionContentlEntity.setType(type);
        //内容问题  多个
        JsonElement properties = object.get("properties");
        JsonObject jsonObject = properties.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
        List<QuestionContentlEntity.PropertiesBean> questionList = new ArrayList<>();
        // Each properties entry becomes one question bean: the key is kept for matching answers,
        // and the value is deserialised as the question with its option names.
        for(Map.Entry<String, JsonElement> entry : entries){   //循环  取出多个问题
            QuestionContentlEntity.PropertiesBean propertiesBean = new QuestionContentlEntity.PropertiesBean();
            propertiesBean.setKey(entry.getKey());
            propertiesBean.setQuestion(GsonUtils.fromJson(entry.getValue().toString(), QuestionContentlEntity.PropertiesBean.Question.class));
            QuestionContentlEntity.PropertiesBean.Question question = propertiesBean.getQuestion();
            List<String> enumNames = question.getEnumNames();
            // The per-option counters start at zero and run parallel to enumNames, so counter k
            // belongs to option k.
            List<Integer> enumShowNum = new ArrayList<>();
            for (int i = 0; i < enumNames.size(); i++) {
                enumShowNum.add(0);
            }
            question.setEnumShowNum(enumShowNum);
            questionList.add(propertiesBean);
        }

            //answer数据
        for (int j = 0; j < questionList.size(); j++) {
            QuestionContentlEntity.PropertiesBean propertiesBean = questionList.get(j);
            for (int i = 0; i < data.size(); i++) {
                QuestionnaireAnswerEntity.DataBean dataBean2 = data.get(i);
                String fieldName = dataBean2.getFieldName();
                if (propertiesBean.getKey().equals(fieldName)){
                    QuestionContentlEntity.PropertiesBean.Question question = propertiesBean.getQuestion();
                    List<String> enumNames = question.getEnumNames();
                    for (int k = 0; k < enumNames.size(); k++) {
                        List<Integer> enumShowNum = question.getEnumShowNum();
                        String xuanxiang = enumNames.get(k);
                        List<String> values = dataBean2.getValues();
                        // A value that matches no option name is ignored and changes no counter.
                        for (int l = 0; l < values.size(); l++) {
                            if (xuanxiang.equals(values.get(l))){
                                enumShowNum.set(k,enumShowNum.get(k)+1);
                            }
                        }
                    }
                }
            }
        }

        // One column, vertical; FullyGridLayoutManager is used so the list can size to its
        // content.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new FeedbackTeacherDetailsAdatapter(questionList));


    }



    /**
     * Outer list with one row per question, each holding a nested list of that question's options.
     */
    class FeedbackTeacherDetailsAdatapter extends BaseQuickAdapter<QuestionContentlEntity.PropertiesBean, BaseViewHolder> implements LoadMoreModule {

        public FeedbackTeacherDetailsAdatapter(List<QuestionContentlEntity.PropertiesBean> data) {
            super(R.layout.item_feedback_teacher_details,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionContentlEntity.PropertiesBean item) {
            // Layout position plus one gives the question number, for example "1.title" for the
            // first row.
            helper.setText(R.id.tv_title,(helper.getLayoutPosition()+1)+"."+item.getQuestion().getTitle());
            RecyclerView recyclerView = helper.getView(R.id.rv_content);
            recyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
            QuestionContentlEntity.PropertiesBean.Question question = item.getQuestion();
            // Option names and counters are passed as parallel lists, so the inner adapter can
            // look up a row's count by its position.
            recyclerView.setAdapter(new FeedbackTeacherDetailsAdatapter2(question.getEnumNames(),question.getEnumShowNum()));
        }
    }

    /**
     * Inner list with one row per option, showing its name and the percentage of participants who
     * chose it.
     */
    class FeedbackTeacherDetailsAdatapter2 extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {

        /**
         * Counters parallel to the option names; the entry at a row's layout position is that
         * option's count.
         */
        private List<Integer> enumShowNum;

        public FeedbackTeacherDetailsAdatapter2(List<String> data,List<Integer> enumShowNum) {
            super(R.layout.item_feedback_teacher_details_2,data);
            this.enumShowNum = enumShowNum;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int layoutPosition = helper.getLayoutPosition();

            helper.setText(R.id.tv_name,item);
            Integer integer = enumShowNum.get(layoutPosition);
            // The denominator is the questionnaire's join count, not the number of answers, so the
            // percentages of a multi-choice question may add up to more than 100.
            helper.setText(R.id.tv_num,division(integer,FeedbackTeacherDetailsActivity.this.data.getJoinCount()));
        }

        /**
         * 两数相除 转为百分比格式
         */
        public String division(int num1, int num2) {
            if(num2 != 0) {
                // The product and the quotient are both computed in int, so the fraction is cut
                // before the float conversion. Example: 2 of 3 gives 200 / 3 = 66, formatted as
                // "66.0%".
                float num = (num1*100)/num2;
                DecimalFormat df = new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
                String result = df.format(num);//format 返回的是字符串
                return result+"%";
            } else {
                // A join count of zero yields "0%" and avoids dividing by zero.
                return "0%";
            }
        }


    }


}
