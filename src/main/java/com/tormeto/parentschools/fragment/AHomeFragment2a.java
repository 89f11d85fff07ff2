/*
 * Lists the live sessions from the same live-data request in a refreshable RecyclerView, with a
 * header row that opens the full live resource list. The FastRefreshLoadFragment base obtains the
 * adapter from getAdapter and asks for rows through loadData. loadData hands the resulting list to
 * the framework's request control together with this fragment's own control. The inner adapter
 * binds each row with the same status label and colour helpers, and tapping a row opens
 * ZhiboXiangqingActivity with the session's path.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveResourcesActivity;
import com.tormeto.parentschools.activity.ZhiboXiangqingActivity;
import com.tormeto.parentschools.entity.LiveDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class AHomeFragment2a extends FastRefreshLoadFragment {
    private RecyclerView recyclerView;
    private AHomeFragment2aAdapter adapter;

    public static AHomeFragment2a newInstance() {
        AHomeFragment2a fragment = new AHomeFragment2a();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv_0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Each call builds a new adapter and header and keeps the latest adapter in the field.
        adapter = new AHomeFragment2aAdapter();

        // The header is inflated without a parent and gets its layout parameters when the adapter
        // attaches it.
        View top = View.inflate(mContext, R.layout.layout_home_title_zhibo, null);
        top.findViewById(R.id.ll_home2_zhibo_more).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, LiveResourcesActivity.class);
            }
        });
        // The header is added before the adapter is returned, so it sits above the rows from the
        // first load on.
        adapter.addHeaderView(top);
        return adapter;
    }

    @Override
    public void loadData(int page) {

        // The request takes no page argument, so every page number fetches the same list.
        ApiRepository.getInstance()
                .getLiveDoubleData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<LiveDataEntity>(getIHttpRequestControl()) {
                    @Override
                    public void _onNext(LiveDataEntity returnBean) {

                        // A rejected response or a missing data object becomes an empty list
                        // rather than null.
                        List<LiveDataEntity.DataBeanX.DataBean> list = DataUtils.getReturnValueData(returnBean) && returnBean.data != null
                                ? returnBean.data.getData() : new ArrayList<>();
                        // The list and this fragment's control go to the framework-wide request
                        // control; the third argument is passed as null.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), list, null);
                    }
                });
    }

    /**
     * An inner class, so convert can call the enclosing fragment's status helpers.
     */
    public class AHomeFragment2aAdapter extends BaseQuickAdapter<LiveDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public AHomeFragment2aAdapter() {
            super(R.layout.layout_home_title_zhibo_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveDataEntity.DataBeanX.DataBean item) {
            RadiusTextView tvState1 = helper.getView(R.id.tv_home2_state_1);
            tvState1.setText(getLiveType(item.getLiveStatus()));
            tvState1.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getLiveTypeBg(item.getLiveStatus())));
            // Applies the badge colour that was just set on the delegate.
            tvState1.getDelegate().init();
            helper.setText(R.id.tv_home2_zhibo_title_1, item.getTitle());
            helper.setText(R.id.tv_home2_zhibo_name_1, "主讲人：" + item.getLecturer());
            helper.setText(R.id.tv_home2_zhibo_time_1_1, "直播时间：" + DataUtils.getLiveTime(item.getStartTime(), item.getEndTime()));
            helper.setText(R.id.tv_home2_zhibo_1, item.getTitle());
            helper.setText(R.id.tv_home2_zhibo_time_1, DataUtils.getLiveTime(item.getStartTime(), item.getEndTime()));
            helper.setText(R.id.tv_home2_zhibo_num_1, item.getReaded() + "");

            // The listener is set again on each bind, so a recycled row always opens the session
            // it currently shows.
            helper.getView(R.id.rll_home2_zhibo_1).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes only the session path, under the key "Url", to the details screen.
                    bundle.putString("Url", item.getPath());
                    FastUtil.startActivity(mContext, ZhiboXiangqingActivity.class, bundle);
                }
            });

        }
    }

    /**
     * Same mapping as in AHomeFragment2: 0 gives blue60, 1 gives green60, 2 gives orange70, and
     * any other code gives blue60.
     */
    private int getLiveTypeBg(int liveStatus) {
        if (liveStatus == 0) {
            return R.color.blue60;
        } else if (liveStatus == 1) {
            return R.color.green60;
        } else if (liveStatus == 2) {
            return R.color.orange70;
        }
        return R.color.blue60;
    }

    /**
     * Same mapping as in AHomeFragment2: 0 gives "not started", 1 gives "live", and any other
     * value gives "watch replay".
     */
    private String getLiveType(int liveStatus) {
        String msg = "";
        if (liveStatus == 0) {
            msg = "未开始";
        } else if (liveStatus == 1) {
            msg = "直播中";
        } else {
            msg = "看回放";
        }
        return msg;
    }
}
