/*
 * Shows a FeedbackDetailsEntity's content text as one row of the check list, using the
 * item_feedback_details_check_list layout.
 */
package com.tormeto.parentschools.witget.MyCheckListView;

import android.content.Context;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.FeedbackDetailsEntity;

/**
 * 反馈意见
 */

public class FeedbackDetailsModel extends CheckViewModel<FeedbackDetailsEntity> {
    private RadiusTextView tvTbeMedal;
    private TextView          tvTitle;


    public FeedbackDetailsModel(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_feedback_details_check_list;
    }

    @Override
    protected void initView() {
        // tvTitle is assigned only here, so initView must run before setDataToView.
        tvTitle = contentView.findViewById(R.id.tv_tbe_options);
    }

    @Override
    protected void setDataToView() {
            // data and contentView are fields inherited from CheckViewModel.
            tvTitle.setText(data.getContent());
    }
}
