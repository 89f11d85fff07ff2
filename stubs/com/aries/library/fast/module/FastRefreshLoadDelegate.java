// Stand-in for the app framework's refresh/load-more list support (com.aries.library.fast.module), shared by its
// refresh-list activities and fragments: own code written from the app's callers.
package com.aries.library.fast.module;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.i.IHttpRequestControl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the screen's SmartRefreshLayout and RecyclerView by their fixed ids, wires the screen's
 * adapter, and turns pull-to-refresh and BRVAH load-more into loadData(page) calls. Page 1 is
 * the first page; each load-more asks for the last loaded page + 1.
 */
public class FastRefreshLoadDelegate implements IHttpRequestControl {

    /** Loads that report nothing have their indicators stopped after this time. */
    private static final long LOAD_TIMEOUT_MS = 20_000;

    static {
        // Pull-to-refresh header of every list whose layout names none.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
    }

    /** The screen that owns the list. */
    public interface Host {
        BaseQuickAdapter getAdapter();

        void loadData(int page);

        boolean isLoadMoreEnable();

        void onItemClicked(BaseQuickAdapter adapter, View view, int position);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Host mHost;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private boolean mStarted;
    private boolean mEmptyViewSet;
    private int mPage = 1;
    private int mLoadedPage;
    private int mRequestSeq;

    /** Finds the list views in the screen's content; the RecyclerView gets a vertical list. */
    public void bindViews(Context context, View content) {
        mStarted = false;
        mEmptyViewSet = false;
        String pkg = context.getPackageName();
        int refreshId = context.getResources().getIdentifier("smartLayout_rootFastLib", "id", pkg);
        int listId = context.getResources().getIdentifier("rv_contentFastLib", "id", pkg);
        mRefreshLayout = refreshId != 0 ? content.findViewById(refreshId) : null;
        View listParent = mRefreshLayout != null ? mRefreshLayout : content;
        mRecyclerView = listId != 0 ? listParent.findViewById(listId) : null;
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /** Takes the adapter, wires the listeners, then loads page 1. */
    public void start(Host host, OnRefreshListener refreshListener) {
        mHost = host;
        mAdapter = host.getAdapter();
        if (mAdapter != null) {
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mAdapter);
            }
            if (mAdapter.getOnItemClickListener() == null) {
                mAdapter.setOnItemClickListener((adapter, view, position) ->
                        mHost.onItemClicked((BaseQuickAdapter) adapter, view, position));
            }
            BaseLoadMoreModule loadMore = getLoadMoreModule();
            if (loadMore != null) {
                loadMore.setOnLoadMoreListener(this::loadMore);
                loadMore.setEnableLoadMore(host.isLoadMoreEnable());
            }
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setOnRefreshListener(refreshListener);
        }
        mStarted = true;
        mPage = 1;
        mLoadedPage = 0;
        request();
    }

    /** The views are gone: later refresh calls wait for the next start. */
    public void stop() {
        mStarted = false;
        mRequestSeq++;
    }

    /** Reloads page 1; ignored until the list has started. */
    public void refresh() {
        if (!mStarted) {
            return;
        }
        mPage = 1;
        request();
    }

    private void loadMore() {
        if (!mStarted) {
            return;
        }
        mPage = mLoadedPage + 1;
        request();
    }

    private void request() {
        final int seq = ++mRequestSeq;
        mHost.loadData(mPage);
        mHandler.postDelayed(() -> {
            if (seq == mRequestSeq) {
                stopIndicators();
            }
        }, LOAD_TIMEOUT_MS);
    }

    private void stopIndicators() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(false);
        }
        BaseLoadMoreModule loadMore = getLoadMoreModule();
        if (loadMore != null && loadMore.isLoading()) {
            loadMore.loadMoreFail();
        }
    }

    private BaseLoadMoreModule getLoadMoreModule() {
        return mAdapter instanceof LoadMoreModule ? mAdapter.getLoadMoreModule() : null;
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCurrentPage() {
        return mPage;
    }

    @Override
    public void onLoadSuccess(List<?> data, int pageSize) {
        List<?> list = data != null ? data : new ArrayList<>();
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mAdapter == null) {
            return;
        }
        if (mPage <= 1) {
            if (!mEmptyViewSet && mRecyclerView != null) {
                mEmptyViewSet = true;
                mAdapter.setHeaderWithEmptyEnable(true);
                mAdapter.setEmptyView(createEmptyView(mRecyclerView.getContext()));
            }
            mAdapter.setList(list);
        } else {
            mAdapter.addData(list);
        }
        mLoadedPage = mPage;
        BaseLoadMoreModule loadMore = getLoadMoreModule();
        if (loadMore != null && mHost.isLoadMoreEnable()) {
            if (list.size() < pageSize) {
                loadMore.loadMoreEnd(mPage <= 1);
            } else {
                loadMore.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(false);
        }
        BaseLoadMoreModule loadMore = getLoadMoreModule();
        if (mPage > 1 && loadMore != null) {
            loadMore.loadMoreFail();
        }
    }

    private static View createEmptyView(Context context) {
        TextView empty = new TextView(context);
        empty.setText("暂无数据");
        empty.setTextColor(Color.GRAY);
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        empty.setGravity(Gravity.CENTER);
        int padding = (int) (48 * context.getResources().getDisplayMetrics().density);
        empty.setPadding(0, padding, 0, padding);
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return empty;
    }
}
