/*
 * Shows a paged, pull-to-refresh list of articles filtered by a type id, a time string and an isMy
 * flag, all three read back from the fragment arguments before the view is built. loadData asks
 * ApiRepository for one page and hands the returned list to the framework's request control, which
 * fills the adapter. When isMy is true each row gets a delete action; after a successful delete
 * the host activity's result is marked with an isRefresh extra and the list is refreshed.
 * selectTime swaps the time filter and refreshes.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.ArticleDetailsActivity;
import com.tormeto.parentschools.entity.ArticleDataEntity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.GriwthListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class ArticleDataFragment extends FastRefreshLoadFragment<GriwthListEntity.DataBeanX.DataBean> {
    private int typeId;
    private boolean isMy;
    private String nowString;
    ArticleDataAdapter adapter;

    /**
     * The three filters travel in the arguments Bundle under the keys that beforeSetContentView
     * reads back, so the fragment must be created here for those reads to find a non-null Bundle.
     */
    public static ArticleDataFragment newInstance(int typeId, String nowString, boolean isMy) {
        Bundle args = new Bundle();
        ArticleDataFragment fragment = new ArticleDataFragment();
        args.putInt("typeId", typeId);
        args.putBoolean("isMy", isMy);
        args.putString("nowString", nowString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }
    /**
     * Later loadData calls send the new time string, and the refresh goes through mRefreshLayout,
     * which the base class supplies.
     */
    public void selectTime(String nowString){
         this.nowString = nowString;
        onRefresh(mRefreshLayout);
    }
    @Override
    public void beforeSetContentView() {
        // getArguments() is null unless newInstance set it, so a fragment built any other way
        // fails here.
        typeId = getArguments().getInt("typeId");
        isMy = getArguments().getBoolean("isMy");
        nowString = getArguments().getString("nowString");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // The adapter is also stored in a field as well as being returned to the base class.
        return adapter = new ArticleDataAdapter();
    }

    @Override
    public void loadData(int page) {
        // The subscription is bound to the DESTROY event, so a response that arrives after the
        // fragment is destroyed is not delivered to it.
        ApiRepository.getInstance().getArticle(false, isMy, typeId,nowString, page)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ArticleDataEntity>(getIHttpRequestControl()) {
                    @Override
                    public void _onNext(ArticleDataEntity entity) {
                        // The list inside entity.data is passed on as this page's rows; the
                        // request control decides whether to append them or replace the list.
                        FastManager.getInstance().getHttpRequestControl()
                                .httpRequestSuccess(getIHttpRequestControl(),
                                        entity.data.getData(), null);
                    }
                });
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return mRefreshLayout;
    }

    public class ArticleDataAdapter extends BaseQuickAdapter<ArticleDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public ArticleDataAdapter() {
            super(R.layout.item_article_data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArticleDataEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_name,"" +item.getAuthor());
            helper.setText(R.id.tv_time,item.getPublishDate());
            GlideManager.loadImg(item.getCover(), (ImageView) helper.getView(R.id.iv));
            // Tapping a row opens the details screen with the whole item as an extra, so the bean
            // must be storable in an Intent; request code 666 is used.
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleDetailsActivity.class);
                    intent.putExtra("dataBean", item);
                    startActivityForResult(intent, 666);
                }
            });
            // isMy is fixed for the fragment's life, so every row either has the delete handler or
            // has the delete view hidden, and recycled rows stay consistent.
            if (isMy) {
                helper.getView(R.id.right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteArticle(item, helper.getLayoutPosition());
                    }
                });
            } else {
                helper.setGone(R.id.right, true);
            }

        }

        /**
         * The server call takes a list of ids, so the single article id is wrapped in a
         * one-element list of strings.
         */
        private void deleteArticle(ArticleDataEntity.DataBeanX.DataBean dataBean, int position) {
            List<String> data = new ArrayList<>();
            data.add(dataBean.getArticleId() + "");
            ApiRepository.getInstance().deleteArticle(data)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {
                        @Override
                        public void _onNext(BaseEntity entity) {
                            // Nothing happens unless DataUtils accepts the response; on success
                            // the order is result, then refresh, then the toast.
                            if (DataUtils.getReturnValueData(entity)) {
                                // 666 * 10 gives result code 6660, with isRefresh true for
                                // whatever screen started the host activity.
                                getActivity().setResult(666 * 10, new Intent().putExtra("isRefresh", true));
                                onRefresh(mRefreshLayout);
                                ToastUtils.showShort("删除成功");
                            }
                        }
                    });


        }
    }
}
