/*
 * Shows one feedback question as a numbered title above a list of options. Questions whose widget
 * is "checkboxes" allow several options; any other widget allows one. The question and its
 * zero-based position come from the fragment arguments in beforeSetContentView, and initView
 * builds the options from the question's enum lists. After every check change the current
 * selection is rebuilt and sent, with pos, to the listener given at construction. isHaveSelect
 * lets the host check whether anything is selected.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.FeedbackDetailsActivity;
import com.tormeto.parentschools.entity.FeedbackDetailsEntity;
import com.tormeto.parentschools.entity.QuestionContentlEntity;
import com.tormeto.parentschools.witget.MyCheckListView.FeedbackDetailsModel;
import com.tormeto.parentschools.witget.MyCheckListView.MyCheckListView;
import com.tormeto.parentschools.witget.MyCheckListView.MyOnCheckListener;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailsFragment extends FastTitleFragment {

    private QuestionContentlEntity.PropertiesBean propertiesBean;
    private int pos;
    private TextView tvContent;
    private MyCheckListView checkListView;
    /**
     * Receives pos and the selection on each change; it is held in a field, not in the arguments.
     */
    private FeedbackDetailsActivity.OnMyFeedbackDetailSelectCheckListener onMyFeedbackDetailSelectCheckListener;

    public FeedbackDetailsFragment() {
    }

    public FeedbackDetailsFragment(FeedbackDetailsActivity.OnMyFeedbackDetailSelectCheckListener onMyFeedbackDetailSelectCheckListener) {
        this.onMyFeedbackDetailSelectCheckListener = onMyFeedbackDetailSelectCheckListener;
    }

    public static FeedbackDetailsFragment newInstance(QuestionContentlEntity.PropertiesBean propertiesBean, int pos, FeedbackDetailsActivity.OnMyFeedbackDetailSelectCheckListener onMyFeedbackDetailSelectCheckListener) {
        FeedbackDetailsFragment fragment = new FeedbackDetailsFragment(onMyFeedbackDetailSelectCheckListener);
        Bundle args = new Bundle();
        args.putSerializable("QuestionContentlEntity.PropertiesBean", propertiesBean);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isHaveSelect() {
        // True once at least one option is selected; selectContent is created in initView.
        return selectContent.size() != 0;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_feedback_details;
    }

    @Override
    public void beforeSetContentView() {
        propertiesBean = (QuestionContentlEntity.PropertiesBean) getArguments().getSerializable("QuestionContentlEntity.PropertiesBean");
        pos = getArguments().getInt("pos");
    }

    /**
     * Options currently selected, rebuilt on each check change. The listener always receives this
     * same list object.
     */
    private List<FeedbackDetailsEntity> selectContent;

    @Override
    public void initView(Bundle savedInstanceState) {
        selectContent = new ArrayList<>();
        tvContent = mContentView.findViewById(R.id.tv_content);
        QuestionContentlEntity.PropertiesBean.Question question = propertiesBean.getQuestion();
        // pos is zero-based, so the question at pos 0 shows as "1." followed by its title.
        tvContent.setText((pos + 1) + "." + question.getTitle());
        checkListView = mContentView.findViewById(R.id.clv_tbe);
        checkListView.setItemClass(FeedbackDetailsModel.class);
        // Any widget value other than "checkboxes" is treated as single choice.
        boolean isMultiselect = question.getWidget().equals("checkboxes");
        List<FeedbackDetailsEntity> testData = getTestData(question);
        // Show type 1 is multi-choice and 0 is single choice, matching isMultiselect.
        checkListView.setShowType(isMultiselect ? 1 : 0);
        checkListView.setMyOnCheckListener(new MyOnCheckListener() {
            @Override
            public void myCheckChange(int position, boolean isChecked) {
                // Cleared first so the list mirrors the current checks rather than adding to
                // earlier ones.
                selectContent.clear();
                if (isMultiselect) {
                    // Positions index into testData; for example, positions 0 and 2 add the first
                    // and third options.
                    List<Integer> positionList = checkListView.multResults();
                    int selectedCount = checkListView.multCount();
                    if (selectedCount == 0) {
                        selectContent.clear();
                    } else {
                        for (int i = 0; i < positionList.size(); i++) {
                            selectContent.add(testData.get(positionList.get(i)));
                        }
                    }
                } else {
                    // In single-choice mode a check adds the option at radioResult, and an uncheck
                    // leaves the list empty.
                    if (isChecked) {
                        selectContent.add(testData.get(checkListView.radioResult()));
                    } else {
                        selectContent.clear();
                    }
                }
                onMyFeedbackDetailSelectCheckListener.myCheckChange(pos, selectContent);
            }
        });
        // create runs after the item class, show type and listener are set and before the data is
        // bound.
        checkListView.create();
        checkListView.setDataToView(testData);
    }

    /**
     * Builds one entry per enumX value, taking both constructor arguments from enumNames at the
     * same index, so enumNames must be at least as long as enumX.
     */
    private List<FeedbackDetailsEntity> getTestData(QuestionContentlEntity.PropertiesBean.Question question) {
        List<FeedbackDetailsEntity> detailsEntityList = new ArrayList<>();
        List<String> enumX = question.getEnumX();
        List<String> enumNames = question.getEnumNames();
        for (int i = 0; i < enumX.size(); i++) {
            detailsEntityList.add(new FeedbackDetailsEntity(enumNames.get(i), enumNames.get(i)));
        }
        return detailsEntityList;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

}
