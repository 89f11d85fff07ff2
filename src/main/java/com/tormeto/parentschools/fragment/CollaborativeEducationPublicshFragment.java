/*
 * Shows a paged, refreshable list of collaborative-education items for a month given when the
 * fragment is created. The isMy flag, passed through getEducatePublicsh, decides which items are
 * asked for. Both values travel in the fragment arguments and are read back in
 * beforeSetContentView. A host can call setTime to switch the month and refresh. Rows hide the
 * joined icon and reset the title row layout. A tap opens the details screen with isPublicsh set.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.CollaborativeEducationDetailsActivity;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;

public class CollaborativeEducationPublicshFragment extends FastRefreshLoadFragment {

    /**
     * Read from the arguments and passed straight to getEducatePublicsh as its first argument.
     */
    boolean isMy;
    private String nowString;

    public static CollaborativeEducationPublicshFragment newInstance(boolean isMy, String nowString) {
        CollaborativeEducationPublicshFragment fragment = new CollaborativeEducationPublicshFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMy", isMy);
        args.putString("nowString", nowString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // loadData reads both fields, so they are restored here from the arguments, which also
        // keep them when the system re-creates the fragment.
        isMy = getArguments().getBoolean("isMy");
        nowString = getArguments().getString("nowString");
    }

    /**
     * Lets the host switch the month. The field changes before the refresh, so the reload queries
     * the new month; the arguments still hold the original month.
     */
    public void setTime(String nowString) {
        this.nowString = nowString;
        onRefresh(mRefreshLayout);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
        intent.putExtra("EducateDataEntity.DataBeanX.DataBean", collaborativeEducationAdapter.getItem(position));
        // Marks that the details screen was opened from this list.
        intent.putExtra("isPublicsh", true);
        // This class does not override onActivityResult, so the 995 result is left to the base
        // handling.
        startActivityForResult(intent, 995);
    }

    private CollaborativeEducationAdapter collaborativeEducationAdapter;

    public class CollaborativeEducationAdapter extends BaseQuickAdapter<EducateDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {


        public CollaborativeEducationAdapter() {
            super(R.layout.item_collaborative_education);
        }

        @Override
        protected void convert(BaseViewHolder helper, EducateDataEntity.DataBeanX.DataBean item) {
            helper.setIsRecyclable(false);
            // Replaces ll_title's layout params with full width, wrapped height, no margins and
            // vertical centring, overriding those from the item layout.
            LinearLayout view = helper.getView(R.id.ll_title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
            helper.setText(R.id.tv_title, item.getTitle());
            RadiusTextView rtvState = helper.getView(R.id.tv_state);
            rtvState.setText(item.isStatus() ? "进行中" : "已结束");
            ((RadiusTextViewDelegate) rtvState.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getTextBGColor(item.isStatus()))))
                    .setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));
            // Hides the joined-state icon in every row of this list.
            helper.setGone(R.id.iv_state, true);
            helper.setText(R.id.tv_content, item.getIntro());
            helper.setText(R.id.tv_time, item.getEndTime());
            helper.setText(R.id.tv_num, item.getJoinArray() == null ? "0" : item.getJoinArray().size() + "");
            helper.setText(R.id.tv_name, item.getAuthorName());
            helper.setText(R.id.tv_create_time, item.getStartTime());
        }

        private int getTextColor(boolean state) {
            return state ? R.color.green : R.color.orange;
        }

        private int getTextBGColor(boolean state) {
            return state ? R.color.green15 : R.color.orange15;
        }

        private int getStateResource(boolean state) {
            return state ? R.mipmap.ic_feedback_yes : R.mipmap.ic_feedback_no;
        }
    }


    @Override
    public BaseQuickAdapter getAdapter() {
        return collaborativeEducationAdapter = new CollaborativeEducationAdapter();
    }

    @Override
    public void loadData(int page) {
        // isMy and nowString together select the query, and page selects the page.
        ApiRepository.getInstance().getEducatePublicsh(isMy, nowString, page).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new FastObserver<EducateDataEntity>() {
            @Override
            public void _onNext(EducateDataEntity entity) {
                // An empty list stands in when the check fails or data is null, so the load still
                // ends as a success.
                FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList(), null);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(e.getMessage());
                FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
            }
        });
    }
}
