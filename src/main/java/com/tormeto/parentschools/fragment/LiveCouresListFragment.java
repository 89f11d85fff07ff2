/*
 * Shows a paged list of strings, with a one-second delay before each page is delivered. On every
 * load, `loadData` builds the same two-item list and emits it after one second through
 * `RxJavaManager`. It then passes the list to the framework's success handler, which fills
 * `LiveCourseListAdapter`. Tapping any row opens `LiveCouresDetailsActvity` without passing the
 * row's data.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.RxJavaManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveCouresDetailsActvity;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The type argument `String` fixes what the adapter holds: each row is a plain string rendered as
 * its title.
 */
public class LiveCouresListFragment extends FastRefreshLoadFragment<String> {
    private SlidingTabLayout tabLayout;
    private CustomViewPager vpContentFastLib;
    private TagFlowLayout tagflowlayout;


    /**
     * Attaches an empty `Bundle` so that `getArguments()` returns a non-null value, even though
     * this fragment reads no arguments.
     */
    public static LiveCouresListFragment newInstance() {
        LiveCouresListFragment fragment = new LiveCouresListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        // Uses the same `fragment_rv` layout as the other list fragments in this package.
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle state) {

    }

    private List<String> getTagData() {
        List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("幼儿园");
        list.add("小学");
        list.add("初中");
        list.add("高中");
        return list;
    }

    private List<String> getTabData() {
        List<String> list = new ArrayList<>();
        list.add("传统文化");
        list.add("亲子沟通");
        list.add("学生成长");
        return list;
    }

    @Override
    public BaseQuickAdapter<String, BaseViewHolder> getAdapter() {
        return new LiveCourseListAdapter();
    }

    @Override
    public void onItemClicked(BaseQuickAdapter<String, BaseViewHolder> adapter, View view, int position) {
        // No extra is put on the intent, so `position` and the tapped item have no effect on what
        // the details screen shows.
        FastUtil.startActivity(mContext, LiveCouresDetailsActvity.class);
    }

    public class LiveCourseListAdapter extends BaseQuickAdapter<String, BaseViewHolder>
            implements LoadMoreModule {
        public LiveCourseListAdapter() {
            // `item_live_course` must contain a `tv_title` view for `convert` to bind into.
            super(R.layout.item_live_course);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.getLayoutPosition();

            // The whole string becomes the row title; nothing else in the row is bound.
            helper.setText(R.id.tv_title, item);
        }

    }

    /**
     * 查询当前页码对应的数据
     *
     * @param curPageNum
     */
    @Override
    public void loadData(int curPageNum) {

        // A new list is built on each call, so page 1, page 2 and so on each receive the same two
        // entries.
        List<String> testData = new ArrayList<String>();
        testData.add("母子关系");
        testData.add("父子关系");
        // Emits the list after a one-second delay. `bindUntilEvent(DESTROY)` cuts the stream if
        // the fragment is destroyed first, so `_onNext` never runs against a destroyed view.
        RxJavaManager.getInstance().getDelayObservable(testData, 1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<List<String>>() {
                    @Override
                    public void _onNext(List<String> entity) {
                        // Hands `testData` itself rather than the emitted `entity`, which is the
                        // same list passed into the delay observable, to the framework that ends
                        // the refresh or load-more and fills the adapter.
                        FastManager.getInstance().getHttpRequestControl()
                                .httpRequestSuccess(getIHttpRequestControl(), testData, null);
                    }
                });
    }
}
