package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.RxJavaManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProblemMyActivity extends FastTitleRefreshLoadActivity {
    ProblemAdapter problemAdapter;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("我问过的");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_title_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    private void getTestData() {
        List<String> data = new ArrayList<>();
        data.add("家长如何与孩子进行心理沟通？");
        data.add("如何增加与孩子的感情？");
        data.add("如何改善亲子关系？");
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        problemAdapter = new ProblemAdapter();
        return problemAdapter;
    }

    @Override
    public void loadData(int page) {
        // The list is rebuilt on every call, whatever the page number.
        List<String> data = new ArrayList<>();
        data.add("家长如何与孩子进行心理沟通？");
        data.add("如何增加与孩子的感情？");
        data.add("如何改善亲子关系？");

        // The one-second delay is bound to DESTROY, so a pending emission is dropped once the
        // activity is destroyed.
        RxJavaManager.getInstance()
                .getDelayObservable(data, 1, TimeUnit.SECONDS)
                .compose(ProblemMyActivity.this.<List<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<List<String>>() {
                    @Override
                    public void _onNext(List<String> response) {
                        // Passes the local list captured from loadData rather than response.
                        FastManager.getInstance().getHttpRequestControl().
                                httpRequestSuccess(getIHttpRequestControl(), data, null);
                    }
                });
    }

    /**
     * Uses the same card margin scheme as the adapter in ProblemMoreActivity, but with plain
     * strings as items.
     */
    public class ProblemAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {
        /**
         * Hold 16dp and 4dp in pixels, used for the outer and in-between margins.
         */
        int dp15 = SizeUtil.dp2px(16);
        int dp5 = SizeUtil.dp2px(4);

        public ProblemAdapter() {
            super(R.layout.item_problem_more);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, String item) {
            int layoutPosition = holder.getLayoutPosition();
            RadiusLinearLayout radiusLinearLayout = holder.getView(R.id.ll_root);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets a 16dp top margin, the last a 16dp bottom margin and the others
            // 4dp; with the three fixed rows, that is positions 0, 2 and 1 in turn.
            if (layoutPosition == 0) {
                layoutParams.setMargins(dp15, dp15, dp15, dp5);
            } else if (layoutPosition == getItemCount() - 1) {
                layoutParams.setMargins(dp15, dp5, dp15, dp15);
            } else {
                layoutParams.setMargins(dp15, dp5, dp15, dp5);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);

            holder.setText(R.id.tv_title, item);
        }
    }
}
