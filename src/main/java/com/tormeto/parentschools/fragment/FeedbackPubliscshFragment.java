/*
 * Pages a list of feedback questionnaires from the server and shows each one as a fixed-height
 * card with its title, participant count, an open or ended badge and a joined mark. The base class
 * calls getAdapter once for the list, loadData with a page number on refresh and load-more, and
 * onItemClicked on taps. The isMy flag, read from the arguments, goes with each page request.
 * Tapping an open questionnaire starts its details screen for a result, and returning from it
 * refreshes the list.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.FeedbackDetailsActivity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * description:问题反馈
 */
public class FeedbackPubliscshFragment extends FastRefreshLoadFragment {
    /**
     * Set from the "isMy" argument in beforeSetContentView, before any load, and sent unchanged
     * with each page request.
     */
    boolean isMy;

    /**
     * Keeping the flag in the arguments bundle lets it survive the system re-creating the
     * fragment, which a constructor parameter would not.
     */
    public static FeedbackPubliscshFragment newInstance(boolean isMy) {
        FeedbackPubliscshFragment fragment = new FeedbackPubliscshFragment();

        Bundle args = new Bundle();
        args.putBoolean("isMy", isMy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // Runs before the content view is set, so isMy is ready before the first loadData; it
        // relies on the arguments put there by newInstance.
        isMy = getArguments().getBoolean("isMy");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Kept so item clicks can read the typed item; it is assigned when the base class asks for the
     * adapter.
     */
    FeedbackAdapter displayAdapter;

    @Override
    public BaseQuickAdapter getAdapter() {
        return displayAdapter = new FeedbackAdapter();
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Only questionnaires whose status is true can be opened; ended ones just get a short
        // toast.
        QuestionnaireDataEntity.DataBeanX.DataBean item = displayAdapter.getItem(position);
        if (item.isStatus()) {
            Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
            intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", item);
            // Request code 993 is matched in onActivityResult to reload the list after the details
            // screen closes.
            startActivityForResult(intent, 993);
        } else {
            ToastUtils.showShort("该问题反馈已结束");
        }
    }

    @Override
    public void loadData(int page) {
        // bindUntilEvent disposes the request when the fragment is destroyed, so no callback
        // reaches its views after that.
        ApiRepository.getInstance().getQuestionnairePublisherData(isMy, page)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<QuestionnaireDataEntity>() {
                    @Override
                    public void _onNext(QuestionnaireDataEntity entity) {
                        // Guards both a missing data object and a missing inner list before the
                        // size check below.
                        List<QuestionnaireDataEntity.DataBeanX.DataBean> dataX = entity.data != null ? entity.data.getDataX() : null;
                        // The request control gets the server list only when the reply passed the
                        // return-value check and holds at least one item; otherwise it gets an
                        // empty list, so a failed or empty reply counts as an empty page rather
                        // than an error.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null && dataX != null && dataX.size() > 0 ? dataX : new ArrayList<>(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error text, then lets the request control end the refresh or
                        // load-more for this failure.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the details screen, including a cancel, triggers the refresh, since
        // resultCode is not checked.
        if (requestCode == 993) onRefresh(mRefreshLayout);

    }

    /**
     * Binds one questionnaire per item_feedback row; LoadMoreModule turns on the adapter's
     * load-more support, which the paging base class drives.
     */
    public class FeedbackAdapter extends BaseQuickAdapter<QuestionnaireDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public FeedbackAdapter() {
            super(R.layout.item_feedback);
        }

        /**
         * The pixel sizes are computed once per adapter instance instead of on every bind.
         */
        int dp15 = SizeUtil.dp2px(15);
        int dp5 = SizeUtil.dp2px(5);

        @Override
        protected void convert(@NonNull BaseViewHolder helper, QuestionnaireDataEntity.DataBeanX.DataBean item) {
            // Margins depend on position: 15dp on the outer edge of the first and last cards and
            // 5dp elsewhere, so neighbouring cards sit 10dp apart (5 + 5). A single card counts as
            // the first one and gets 15dp above and 5dp below.
            int adapterPosition = helper.getLayoutPosition();
            RadiusRelativeLayout ll_root = helper.getView(R.id.ll_root);
            // Each bind builds fresh params with a fixed 115dp height, replacing whatever the row
            // layout declared.
            RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.dp2px(115));
            if (adapterPosition == 0) {
                layoutLp.setMargins(dp15, dp15, dp15, dp5);
            } else if (adapterPosition == getItemCount() - 1) {
                layoutLp.setMargins(dp15, dp5, dp15, dp15);
            } else {
                layoutLp.setMargins(dp15, dp5, dp15, dp5);
            }
            ll_root.setLayoutParams(layoutLp);

            //标题
            helper.setText(R.id.tv_title, item.getTitle());
            // Concatenating with "" makes a String, so the text overload of setText is used rather
            // than one taking a resource id.
            helper.setText(R.id.tv_num, "" + item.getJoinCount());
            // A status of true gives the green "进行中" badge, and false gives the orange "已结束" one;
            // both the background and the text colour come from the helper pair below.
            RadiusTextView tv_state = helper.getView(R.id.tv_state);
            ((RadiusTextViewDelegate) tv_state.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getTextBGColor(item.isStatus()))))
                    .setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));
            tv_state.setText(getLiveType(item.isStatus()));
            // The joined state picks the icon, which is set as the view's background rather than
            // its image.
            helper.setBackgroundResource(R.id.iv_state, getFeedbackStateResource(item.isJoined()));
        }

        /**
         * These helpers map the two booleans to badge text, colour ids and icon ids, so changing a
         * badge means changing only these four methods.
         */
        private String getLiveType(boolean state) {
            return state ? "进行中" : "已结束";
        }

        private int getTextColor(boolean state) {
            return state ? R.color.green : R.color.orange;
        }

        private int getTextBGColor(boolean state) {
            return state ? R.color.green15 : R.color.orange15;
        }

        private int getFeedbackStateResource(boolean isJoin) {
            return isJoin ? R.mipmap.ic_feedback_yes : R.mipmap.ic_feedback_no;
        }

    }


}
