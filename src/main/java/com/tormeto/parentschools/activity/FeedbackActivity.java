/*
 * Lists feedback questionnaires page by page and opens one for answering only while it is still
 * running. FastTitleRefreshLoadActivity calls getAdapter to build the list and loadData with a
 * page number for refresh and load-more. Each response is handed to the shared HTTP request
 * control, which fills the adapter or reports the error. Each card shows the questionnaire's
 * title, times, join count, author, a running or ended tag, and an answered or not-answered icon.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends FastTitleRefreshLoadActivity {

    @Override
    public void beforeSetContentView() {
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("问题反馈");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_title_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Set only inside getAdapter, which must run before onItemClicked reads it.
     */
    FeedbackAdapter feedbackAdapter;

    @Override
    public BaseQuickAdapter getAdapter() {
        // Keeps a typed reference while returning the same instance to the base class.
        return feedbackAdapter = new FeedbackAdapter();
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        QuestionnaireDataEntity.DataBeanX.DataBean item = feedbackAdapter.getItem(position);
        // A true status means the questionnaire is running; its item is passed whole under the
        // entity-name key and started with request code 993. An ended one only shows a toast.
        if (item.isStatus()) {
            Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
            intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", item);
            startActivityForResult(intent, 993);
        } else {
            ToastUtils.showShort("该问题反馈已结束");
        }


    }

    @Override
    public void loadData(int page) {
        ApiRepository.getInstance()
                .getQuestionnaireData(page)
                .compose(FeedbackActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<QuestionnaireDataEntity>() {
                    @Override
                    public void _onNext(QuestionnaireDataEntity entity) {
                        // A failed return value or null data becomes an empty list, so the request
                        // control still finishes the refresh or load-more instead of waiting.
                        List<QuestionnaireDataEntity.DataBeanX.DataBean> data = DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList<>();
                        FastManager.getInstance()
                                .getHttpRequestControl()
                                .httpRequestSuccess(getIHttpRequestControl(), data, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show their message and end the request control's refresh or
                        // load-more.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    /**
     * Implementing LoadMoreModule lets the base activity attach paging to this adapter.
     */
    public class FeedbackAdapter extends BaseQuickAdapter<QuestionnaireDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        int dp15;
        int dp5;

        public FeedbackAdapter() {
            super(R.layout.item_feedback);
            // Converted once here, not on every bind.
            dp15 = SizeUtil.dp2px(15);
            dp5 = SizeUtil.dp2px(5);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionnaireDataEntity.DataBeanX.DataBean item) {
            // Cards are a fixed 115dp high with 15dp side margins. The first card gets 15dp above
            // and 5dp below, the last 5dp above and 15dp below, and the others 5dp each, so
            // neighbouring cards sit 10dp apart. With a single item, position 0 wins, so its
            // bottom margin is 5dp.
            int adapterPosition = helper.getLayoutPosition();
            RadiusRelativeLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtil.dp2px(115));
            if (adapterPosition == 0) {
                layoutParams.setMargins(dp15, dp15, dp15, dp5);
            } else if (adapterPosition == getItemCount() - 1) {
                layoutParams.setMargins(dp15, dp5, dp15, dp15);
            } else {
                layoutParams.setMargins(dp15, dp5, dp15, dp5);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);

            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getEndTime());
            helper.setText(R.id.tv_num, item.getJoinCount() + "");
            helper.setText(R.id.tv_name, item.getAuthorName());
            helper.setText(R.id.tv_time_1, item.getStartTime());
            RadiusTextView rtvState = helper.getView(R.id.tv_state);
            ((RadiusTextViewDelegate) rtvState.getDelegate()
                    .setBackgroundColor(ContextCompat.getColor(mContext, getTextBGColor(item.isStatus()))))
                    .setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));
            rtvState.setText(getLiveType(item.isStatus()));
            // The icon follows isJoined, not the running status used for the tag.
            helper.setBackgroundResource(R.id.iv_state, getFeedbackStateResource(item.isJoined()));
        }

        private String getLiveType(boolean isStart) {
            // Running items read "进行中" and ended ones "已结束", matching the colours chosen above.
            return isStart ? "进行中" : "已结束";
        }

        private int getTextColor(boolean isStart) {
            return isStart ? R.color.green : R.color.orange;
        }

        private int getTextBGColor(boolean isStart) {
            return isStart ? R.color.green15 : R.color.orange15;
        }

        //问卷回答状态
        private int getFeedbackStateResource(boolean isJoin) {
            return isJoin ? R.mipmap.ic_feedback_yes : R.mipmap.ic_feedback_no;
        }

    }
}
