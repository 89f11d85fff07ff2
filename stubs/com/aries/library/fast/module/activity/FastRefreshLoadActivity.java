// Stand-in for the app framework's FastRefreshLoadActivity (com.aries.library.fast.module.activity): own code
// written from the app's callers.
package com.aries.library.fast.module.activity;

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
 * Title activity holding a pull-to-refresh, load-more list (ids smartLayout_rootFastLib and
 * rv_contentFastLib in its own layout). After initView and setTitleBar it takes getAdapter()
 * and loads page 1.
 */
public abstract class FastRefreshLoadActivity<T> extends FastTitleActivity implements OnRefreshListener {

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

    /** Reloads from page 1. */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mFastList.refresh();
    }

    @Override
    void fastOnContentReady(View content) {
        mFastList.bindViews(this, content);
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
                return FastRefreshLoadActivity.this.getAdapter();
            }

            @Override
            public void loadData(int page) {
                FastRefreshLoadActivity.this.loadData(page);
            }

            @Override
            public boolean isLoadMoreEnable() {
                return FastRefreshLoadActivity.this.isLoadMoreEnable();
            }

            @Override
            public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                FastRefreshLoadActivity.this.onItemClicked(adapter, view, position);
            }
        }, this);
    }
}
