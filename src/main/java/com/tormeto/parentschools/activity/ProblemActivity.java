/*
 * Shows two consultation lists on one screen and links each to its follow-up screens. initView
 * binds the views and header clicks, then getProblemData fires two independent requests that
 * differ only in their first flag; each success builds a ProblemAdapter for its own RecyclerView
 * and wires item taps to a detail screen. The ask button opens ProblemAddActivity with request
 * code 999. onActivityResult uses that code and an isRefresh extra to reload the second list
 * through the adapter2 field, or both lists when adapter2 does not exist yet.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 描 述：指导咨询--问题列表
 */
public class ProblemActivity extends FastTitleActivity {

    private LinearLayout llRoot;
    private LinearLayout llProblemMore;
    private RecyclerView rvProblem;
    private LinearLayout llProblemedMore;
    private RecyclerView rvProblemed;
    private RadiusTextView rtvProblem;


    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("指导咨询");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_problem;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {

        llRoot = findViewById(R.id.ll_root);
        llProblemMore = findViewById(R.id.ll_problem_more);
        rvProblem = findViewById(R.id.rv_problem);
        llProblemedMore = findViewById(R.id.ll_problemed_more);
        rvProblemed = findViewById(R.id.rv_problemed);
        rtvProblem = findViewById(R.id.rtv_problem);

        // Both lists need a layout manager before an adapter is set, or RecyclerView lays out no
        // rows; the vertical linear layout gives one row per item.
        rvProblem.setLayoutManager(new LinearLayoutManager(mContext));
        rvProblemed.setLayoutManager(new LinearLayoutManager(mContext));

        //常见问题
        llProblemMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Bundle bundle = new Bundle();
                // Both headers open ProblemMoreActivity; the isMore flag is the only difference,
                // true here and false from the second header.
                bundle.putBoolean("isMore", true);
                FastUtil.startActivity(mContext, ProblemMoreActivity.class, bundle);
            }
        });

        //更多
        llProblemedMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMore", false);
                FastUtil.startActivity(mContext, ProblemMoreActivity.class, bundle);
            }
        });

        //我要咨询
        rtvProblem.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(mContext, ProblemAddActivity.class);
                // Request code 999 must match the check in onActivityResult; ProblemAddActivity
                // sends back an isRefresh extra after a successful submission, which triggers the
                // reload.
                startActivityForResult(intent, 999);
            }
        });

        getProblemData();
    }

    /**
     * 获取咨询数据
     */
    private void getProblemData() {

        // The first request, with its first flag false, feeds rvProblem. bindUntilEvent disposes
        // it on DESTROY, so no callback touches views after the activity is gone. The two requests
        // are not ordered, so either list may appear first.
        ApiRepository.getInstance()
                .getConsultData(false, "", 1, false)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity entity) {
                        // A failed return check or missing data falls back to an empty list, so
                        // the adapter always gets a non-null list and simply shows no rows; false
                        // keeps the read-count block visible.
                        ProblemAdapter adapter1 = new ProblemAdapter(
                                DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList<>(),
                                false);

                        rvProblem.setAdapter(adapter1);

                        adapter1.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Bundle bundle = new Bundle();
                                // The tapped item is read by position from adapter1's own data and
                                // passed as a Serializable under a key naming its entity type.
                                bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", adapter1.getData().get(position));
                                FastUtil.startActivity(mContext, ProblemMoreDetailsActivity.class, bundle);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only shows the throwable's message; this list then has no
                        // adapter, and nothing retries.
                        ToastUtils.showShort(e.getMessage());
                    }
                });

        // The second request differs only in its first flag being true; it feeds rvProblemed and,
        // unlike the first, its adapter is kept in adapter2.
        ApiRepository.getInstance()
                .getConsultData(true, "", 1, false)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity entity) {
                        // Kept in a field because onActivityResult refreshes this list in place.
                        adapter2 = new ProblemAdapter(
                                DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList<>(),
                                true);

                        rvProblemed.setAdapter(adapter2);

                        adapter2.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Bundle bundle = new Bundle();
                                // Reading through adapter2 means a tap after an in-place refresh
                                // gets the refreshed item, since setNewInstance swaps the data
                                // inside the same adapter.
                                bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", adapter2.getData().get(position));
                                FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Null until the second request first succeeds; onActivityResult uses that null to choose
     * between a full reload and an in-place update.
     */
    private ProblemAdapter adapter2;

    /**
     * Row adapter shared by both lists; the isGone flag, fixed at construction, decides per list
     * whether rows hide the ll_num read-count block.
     */
    public class ProblemAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        boolean isGone;

        public ProblemAdapter(List<ConsultListEntity.DataBeanX.DataBean> data, boolean isGone) {
            super(R.layout.item_problem, data);

            this.isGone = isGone;
        }

        @Override
        protected void convert(BaseViewHolder holder, ConsultListEntity.DataBeanX.DataBean item) {

            holder.setGone(R.id.ll_num, isGone);
            holder.setText(R.id.tv_title, item.getTitle());
            // Prefixing an empty string turns the read count into text, e.g. 12 becomes "12", so
            // it is shown as characters rather than taken as a resource id.
            holder.setText(R.id.tv_num, "" + item.getReaded());
            // Only the row at layout position 2, the third row, has its divider hidden; every
            // other row keeps it.
            holder.setGone(R.id.line, holder.getLayoutPosition() == 2);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The result code is not checked, only the request code and an isRefresh extra that
        // defaults to false, so returning with null data changes nothing.
        if (requestCode == 999 && data != null && data.getBooleanExtra("isRefresh", false)) {
            // Without the user's list (its request failed or is still pending) both lists are
            // loaded again, which builds it.
            if (adapter2 == null) {
                getProblemData();
                return;
            }

            ApiRepository.getInstance()
                    .getConsultData(true, "", 1, false)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<ConsultListEntity>() {
                        @Override
                        public void _onNext(ConsultListEntity entity) {
                            // setNewInstance replaces the list inside the existing adapter, so the
                            // click listener set earlier keeps working on the new data; the same
                            // empty-list fallback applies.
                            adapter2.setNewInstance(
                                    DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList<>());
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                        }
                    });
        }
    }
}
