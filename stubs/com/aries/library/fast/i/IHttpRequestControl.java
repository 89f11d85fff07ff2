// Stand-in for the app framework's per-screen request control (com.aries.library.fast.i): own code written from the app's callers.
package com.aries.library.fast.i;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * What a paged list screen hands to the shared request control: its views, the page being
 * loaded, and the two ways a load ends.
 */
public interface IHttpRequestControl {

    SmartRefreshLayout getRefreshLayout();

    BaseQuickAdapter getAdapter();

    /** Page asked for by the running load; the first page is 1. */
    int getCurrentPage();

    /** Shows one loaded page: page 1 replaces the list, later pages append. */
    void onLoadSuccess(List<?> data, int pageSize);

    /** Stops the refresh and load-more indicators after a failed load. */
    void onLoadError(Throwable e);
}
