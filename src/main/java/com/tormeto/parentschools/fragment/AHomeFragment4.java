/*
 * Shows two short consultation lists on one screen, each cut to its first two entries.
 * getConsultData with false as first argument fills rvJiaodian, and with true it fills rvWode.
 * Both lists load once in initView, and the second reloads when the add screen returns isRefresh.
 * The second list's more button and the add button first require App.isLogin; without it they show
 * a dialog that clears the activity stack and opens LoginActivity. ProblemAdapter's isMore flag
 * picks which fields a row shows and which detail screen it opens.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastStackUtil;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.activity.ProblemAddActivity;
import com.tormeto.parentschools.activity.ProblemMoreActivity;
import com.tormeto.parentschools.activity.ProblemMoreDetailsActivity;
import com.tormeto.parentschools.activity.ProblemMyDetailsActivity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class AHomeFragment4 extends FastTitleFragment {

    private LinearLayout llJdMore;
    private RecyclerView rvJiaodian;
    private LinearLayout llWdMore;
    private RecyclerView rvWode;
    private RadiusTextView tvWoyaozixun;

    public static AHomeFragment4 newInstance() {
        AHomeFragment4 fragment = new AHomeFragment4();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
    }

    @Override
    public int getContentLayout() {
        return R.layout.fargment_home_a4;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llJdMore = mContentView.findViewById(R.id.ll_jd_more);
        rvJiaodian = mContentView.findViewById(R.id.rv_jiaodian);
        llWdMore = mContentView.findViewById(R.id.ll_wd_more);
        rvWode = mContentView.findViewById(R.id.rv_wode);
        tvWoyaozixun = mContentView.findViewById(R.id.tv_woyaozixun);
        // Opens the full list with isMore true, without any login check.
        llJdMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMore", true);
                FastUtil.startActivity(mContext, ProblemMoreActivity.class, bundle);
            }
        });
        llWdMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (App.isLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMore", false);
                    FastUtil.startActivity(mContext, ProblemMoreActivity.class, bundle);
                } else {
                    // Confirming pops the whole activity stack through FastStackUtil, then starts
                    // LoginActivity; the listener ignores its int argument.
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("登录后可参与", "", "去登录", true, R.mipmap.ic_go_login);
                    confirmEvaluationDialog.show(getFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int currentSex) {
                            FastStackUtil.getInstance().popAll();
                            FastUtil.startActivity(mContext, LoginActivity.class);
                        }
                    });
                }
            }
        });
        tvWoyaozixun.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (App.isLogin) {
                    Intent intent = new Intent(mContext, ProblemAddActivity.class);
                    // Request code 989 is matched in onActivityResult to reload the user's own
                    // list.
                    startActivityForResult(intent, 989);
                } else {
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("登录后可参与", "", "去登录", true, R.mipmap.ic_go_login);
                    confirmEvaluationDialog.show(getFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int currentSex) {
                            FastStackUtil.getInstance().popAll();
                            FastUtil.startActivity(mContext, LoginActivity.class);
                        }
                    });
                }
            }
        });
        // Both previews use a one-column vertical FullyGridLayoutManager.
        rvJiaodian.setLayoutManager(new FullyGridLayoutManager(mContext, 1, FullyGridLayoutManager.VERTICAL, false));
        rvWode.setLayoutManager(new FullyGridLayoutManager(mContext, 1, FullyGridLayoutManager.VERTICAL, false));
        // The two requests run independently, and each fills its own RecyclerView when it answers.
        // Neither subscriber overrides onError.
        getProblemData();
        getProblemMyData();
    }

    private void getProblemData() {
        ApiRepository.getInstance().getConsultData(false, "", 1, false)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity entity) {
                        // When data or its list is null, the RecyclerView keeps whatever adapter
                        // it had, or none.
                        if (entity.data != null && entity.data.getData() != null) {
                            setAdapterData(true, entity.data.getData());
                        }
                    }
                });
    }

    private void getProblemMyData() {
        ApiRepository.getInstance().getConsultData(true, "", 1, false)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity entity) {
                        if (entity.data != null && entity.data.getData() != null) {
                            setAdapterData(false, entity.data.getData());
                        }
                    }
                });
    }

    /**
     * Keeps at most two entries. With 5 entries, subList(0, 2) gives the first two; with 1 or 0
     * entries, the list is used as is. subList is a view of data, not a copy. Each call sets a new
     * ProblemAdapter, replacing the previous one on that RecyclerView.
     */
    private void setAdapterData(boolean isMore, List<ConsultListEntity.DataBeanX.DataBean> data) {
        List<ConsultListEntity.DataBeanX.DataBean> dataBeanList = new ArrayList<>();
        if (data.size() > 1) {
            dataBeanList = data.subList(0, 2);
        } else {
            dataBeanList = data;
        }
        if (isMore) {
            ProblemAdapter problemAdapter = new ProblemAdapter(isMore, dataBeanList);
            rvJiaodian.setAdapter(problemAdapter);
        } else {
            ProblemAdapter problemAdapter = new ProblemAdapter(isMore, dataBeanList);
            rvWode.setAdapter(problemAdapter);
        }
    }


    /**
     * Row adapter for both previews. isMore is fixed per instance and matches the RecyclerView the
     * adapter is set on.
     */
    public class ProblemAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        private int dp12 = SizeUtil.dp2px(12);
        private boolean isMore;

        public ProblemAdapter(boolean isMore, List<ConsultListEntity.DataBeanX.DataBean> dataBeanList) {
            super(R.layout.item_problem_more, dataBeanList);
            this.isMore = isMore;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ConsultListEntity.DataBeanX.DataBean item) {
            //root
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            // New LayoutParams on every bind give each row a 12dp top margin and replace whatever
            // params the row layout had.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, dp12, 0, 0);
            radiusLinearLayout.setLayoutParams(layoutParams);
            //jd
            helper.setGone(R.id.tv_jd_num_2, !isMore);
            if (isMore) {
                helper.setText(R.id.tv_jd_num_1, item.getReaded() + "");
            } else {
                helper.setText(R.id.tv_jd_num_1, item.getCreateDate() + "");
            }
            helper.setText(R.id.tv_jd_1, item.getTitle());
            helper.getView(R.id.rll_jd_1).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", item);
                    // Both lists use the same entry key, but each list opens a different detail
                    // screen.
                    if (isMore) {
                        FastUtil.startActivity(mContext, ProblemMoreDetailsActivity.class, bundle);
                    } else {
                        FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
                    }
                }
            });
        }
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add screen's result (989) with isRefresh true reloads the user's list; the
        // other list is left as it is. A null result intent does nothing.
        if (requestCode == 989 && null != data) {
            boolean isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                getProblemMyData();
            }
        }
    }
}
