/*
 * Paged list of growth entries filtered by a type id, a tag and a time string, with tap-to-open
 * and delete on each row. The three filter values are read from the arguments in
 * beforeSetContentView and sent with every page request. selectTime swaps the time string and
 * reloads through onRefresh. A successful delete sets isDelete and reloads the whole list rather
 * than removing the single row.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.ContentDetailsActivity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.GriwthListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

public class MyOtherTypeFragment extends FastRefreshLoadFragment<GriwthListEntity.DataBeanX.DataBean> {
    /**
     * Holds the adapter that getAdapter creates; it is reassigned each time getAdapter runs.
     */
    MyTypeAdapter adapter;
    private String currentTag;
    private int typeId;
    private String nowString;

    public static MyOtherTypeFragment newInstance(int typeId, String tag, String nowString) {
        MyOtherTypeFragment fragment = new MyOtherTypeFragment();
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        args.putString("tag", tag);
        args.putString("nowString", nowString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    /**
     * Replaces the time filter and reloads. mRefreshLayout must already exist, so call this only
     * after the view has been created.
     */
    public void selectTime(String nowString) {
        this.nowString = nowString;
        onRefresh(mRefreshLayout);
    }

    @Override
    public void beforeSetContentView() {
        // These are read before the content view is set, so the filters are in place before the
        // first loadData. getArguments is not null-checked; newInstance always sets a bundle.
        typeId = getArguments().getInt("typeId");
        currentTag = getArguments().getString("tag");
        nowString = getArguments().getString("nowString");
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        adapter = new MyTypeAdapter();
        return adapter;
    }

    @Override
    public void loadData(int page) {
        // FastObserver receives this fragment's request control, so failures reach the same
        // control that manages refresh and load-more. On success, the page's item list is passed
        // through the shared request control.
        ApiRepository.getInstance().getGrowthList(typeId, currentTag, nowString, page).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<GriwthListEntity>(getIHttpRequestControl()) {
                    @Override
                    public void _onNext(GriwthListEntity entity) {
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), entity.data.getData(), null);
                    }
                });
    }

    /**
     * Becomes true after any successful delete; it is public so code outside the adapter can read
     * it.
     */
    public boolean isDelete = false;


    public class MyTypeAdapter extends BaseQuickAdapter<GriwthListEntity.DataBeanX.DataBean, com.chad.library.adapter.base.viewholder.BaseViewHolder>
            implements LoadMoreModule {
        public MyTypeAdapter() {
            super(R.layout.item_my_type);
        }


        @Override
        protected void convert(BaseViewHolder helper, GriwthListEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_content, item.getNote());
            helper.setText(R.id.tv_time, item.getPublishDate());
            // A new listener is set on every bind and replaces the previous one, so a recycled
            // holder always opens the item it currently shows. The item is passed whole as the
            // dataBean extra under request code 666.
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                    intent.putExtra("dataBean", item);
                    startActivityForResult(intent, 666);
                }
            });

            helper.getView(R.id.right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, not at bind time, so it gives the
                    // row's current place. deleteGrowth only sends the bean to the server.
                    deleteGrowth(item, helper.getLayoutPosition());
                }
            });


        }


        private void deleteGrowth(GriwthListEntity.DataBeanX.DataBean dataBean, int position) {
            ApiRepository.getInstance().deleteGrowth(dataBean).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {
                        @Override
                        public void _onNext(BaseEntity entity) {
                            // When the return value check fails, nothing changes on screen. On
                            // success, the whole list is reloaded from the server.
                            if (DataUtils.getReturnValueData(entity)) {
                                isDelete = true;
                                onRefresh(mRefreshLayout);
                            }
                        }
                    });
        }

    }


    /**
     * Exposes the base class's refresh layout to callers outside this fragment.
     */
    public SmartRefreshLayout getSmartRefreshLayout() {
        return mRefreshLayout;
    }

}
