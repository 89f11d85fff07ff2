/*
 * Shows a two-column grid of share titles inside the refresh-and-load-more base fragment. Whenever
 * the base class asks for a page, loadData builds a fixed list of three titles, emits it after a
 * one-second delay, and reports it to the shared request control as a successful result. Tapping
 * any cell opens the live course detail screen.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.RxJavaManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveCouresDetailsActvity;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveShareListFragment extends FastRefreshLoadFragment<String> {
    private SlidingTabLayout tabLayout;
    private CustomViewPager vpContentFastLib;
    private TagFlowLayout tagflowlayout;

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads from it.
     */
    public static LiveShareListFragment newInstance() {
        LiveShareListFragment fragment=new LiveShareListFragment();
        Bundle args=new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        // Two columns laid out vertically, not reversed, using the project's
        // FullyGridLayoutManager in place of the plain grid manager.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext,2,GridLayoutManager.VERTICAL,false));
    }

    @Override
    public BaseQuickAdapter<String, BaseViewHolder> getAdapter() {
        return new LiveShareListAdapter();
    }

    /**
     * Position and item are ignored, so every cell opens the same detail screen with no extras.
     */
    @Override
    public void onItemClicked(BaseQuickAdapter<String, BaseViewHolder> adapter, View view, int position) {
        FastUtil.startActivity(mContext, LiveCouresDetailsActvity.class);
    }

    /**
     * The page number is not used, so a refresh and every load-more request receive the same three
     * titles.
     */
    @Override
    public void loadData(int page) {
        List<String> testData=new ArrayList<>();
        testData.add("如何与孩子成为无...");
        testData.add("好孩子的培养之道");
        testData.add(" 常感恩，幸福生");
        // bindUntilEvent drops the delayed emission if the fragment is destroyed within the
        // one-second wait, so the callback cannot reach a destroyed fragment.
        RxJavaManager.getInstance().getDelayObservable(testData, 1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<List<String>>() {
                    @Override
                    public void _onNext(List<String> entity) {
                        // Hands the list to the shared HTTP request control along with this
                        // fragment's own request control, the same route the other list fragments
                        // use to report a loaded page.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),testData,null);

                    }
                });


    }

    /**
     * Binds each title string into the item_live_share layout; implementing LoadMoreModule gives
     * the adapter the load-more support that the base fragment drives.
     */
    public class LiveShareListAdapter extends BaseQuickAdapter<String, BaseViewHolder>
            implements LoadMoreModule {
        public  LiveShareListAdapter(){
            super(R.layout.item_live_share);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int position=helper.getLayoutPosition();
            helper.setText(R.id.tv_title,item);
        }
    }



}
