// Stand-in for the app framework's FastRefreshLoadFragment (com.aries.library.fast.module.fragment): own code
// written from the app's callers.
package com.aries.library.fast.module.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.i.IHttpRequestControl;
import com.aries.library.fast.module.FastRefreshLoadDelegate;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Page holding a pull-to-refresh, load-more list (ids smartLayout_rootFastLib and
 * rv_contentFastLib in its own layout). After initView it takes getAdapter() and loads page 1.
 */
public abstract class FastRefreshLoadFragment<T> extends FastBaseFragment implements OnRefreshListener {

    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    private final FastRefreshLoadDelegate mFastList = new FastRefreshLoadDelegate();

    public abstract BaseQuickAdapter<T, BaseViewHolder> getAdapter();

    public abstract void loadData(int page);

    public void onItemClicked(BaseQuickAdapter<T, BaseViewHolder> adapter, View view, int position) {
    }

    public boolean isLoadMoreEnable() {
        return true;
    }

    public IHttpRequestControl getIHttpRequestControl() {
        return mFastList;
    }

    /** Reloads from page 1; ignored until the page's list exists. */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mFastList.refresh();
    }

    @Override
    void fastOnContentReady(View content) {
        mFastList.bindViews(requireContext(), content);
        mRefreshLayout = mFastList.getRefreshLayout();
        mRecyclerView = mFastList.getRecyclerView();
    }

    @Override
    @SuppressWarnings("unchecked")
    void fastOnViewReady(Bundle savedInstanceState) {
        super.fastOnViewReady(savedInstanceState);
        mFastList.start(new FastRefreshLoadDelegate.Host() {
            @Override
            public BaseQuickAdapter getAdapter() {
                return FastRefreshLoadFragment.this.getAdapter();
            }

            @Override
            public void loadData(int page) {
                FastRefreshLoadFragment.this.loadData(page);
            }

            @Override
            public boolean isLoadMoreEnable() {
                return FastRefreshLoadFragment.this.isLoadMoreEnable();
            }

            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                FastRefreshLoadFragment.this.onItemClicked(adapter, view, position);
            }
        }, this);
    }

    @Override
    public void onDestroyView() {
        mFastList.stop();
        super.onDestroyView();
    }
}
