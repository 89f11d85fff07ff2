/*
 * Shows a refreshable, paged list of course titles for one tag. newInstance stores the tag in the
 * arguments, and beforeSetContentView reads it back before any page is requested. loadData then
 * asks ApiRepository for that page of courses with the tag. It reduces each response to a list of
 * title strings and hands them to the framework's request control, which feeds ParentClassAdapter.
 * Errors are shown as a toast and reported through the same control.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.CourseDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * List page for ParentClassFragment2, holding the tag given to newInstance: the titles of the
 * courses with that tag.
 */
public class ParentClassFragment2 extends FastRefreshLoadFragment {
    private String tag;

    /**
     * The tag goes into the arguments Bundle rather than a field so that Android can hand it back
     * if it recreates the fragment.
     */
    public static ParentClassFragment2 newInstance(String tag) {
        Bundle args = new Bundle();
        ParentClassFragment2 fragment = new ParentClassFragment2();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void beforeSetContentView() {
        // Assumes the fragment was built by newInstance; with no arguments getArguments() returns
        // null and this line throws.
        tag = getArguments().getString("tag");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        ParentClassAdapter parentClassAdapter = new ParentClassAdapter();
        return parentClassAdapter;
    }

    @Override
    public void loadData(int page) {
        // The first query argument is always empty, so only the tag and page narrow the result;
        // binding until DESTROY drops a response that arrives after the fragment is destroyed.
        ApiRepository.getInstance().getCourseData("", tag, page)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<CourseDataEntity>() {
                    @Override
                    public void _onNext(CourseDataEntity entity) {
                        // If the return value fails the DataUtils check or data is null, titles
                        // stays empty, so the success callback still gets a list and never null.
                        List<String> titles = new ArrayList<>();
                        if (DataUtils.getReturnValueData(entity) && entity.data != null) {
                            // Keeps the server's order, so a page of three courses yields three
                            // titles in the same order.
                            for (CourseDataEntity.DataBeanX.DataBean course : entity.data.getDataX()) {
                                titles.add(course.getTitle());
                            }
                        }
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), titles, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast shows the throwable's own message before the framework is told
                        // the request failed.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    /**
     * Binds one title string per row into item_parent_class; LoadMoreModule lets the framework
     * page this adapter.
     */
    public class ParentClassAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {

        public ParentClassAdapter() {
            super(R.layout.item_parent_class);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int adapterPosition = helper.getLayoutPosition();
            helper.setText(R.id.tv_title, item);
        }
    }

}
