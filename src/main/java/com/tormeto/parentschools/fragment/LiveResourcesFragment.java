/*
 * Shows a paged list of live broadcasts, each with a status badge, a rounded cover, the title, a
 * time span and a read count. `newInstance` stores `isPublicsh` and `isMy`, which
 * `beforeSetContentView` reads back. In `loadData`, `isPublicsh` picks between
 * `getLivePublisherData(isMy, page)` and `getLiveData(page)`. Both paths feed
 * `entity.data.getData()` into the same adapter, with an empty list when the response is rejected.
 * Tapping a row opens `LiveDetailsActivity` under request code 999, and any return from it reloads
 * the list.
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
import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveDetailsActivity;
import com.tormeto.parentschools.entity.LiveDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;

public class LiveResourcesFragment extends FastRefreshLoadFragment {

    /**
     * Selects the request in `loadData`: true uses the publisher endpoint with `isMy`, false the
     * general live list.
     */
    private boolean isPublicsh;
    private boolean isMy;
    private LiveResourcesAdapter liveResourcesAdapter;

    /**
     * Both flags are absent from this bundle, and `getBoolean` returns false for missing keys, so
     * fragments made here always load the general list.
     */
    public static LiveResourcesFragment newInstance() {
        LiveResourcesFragment fragment = new LiveResourcesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    public static LiveResourcesFragment newInstance(boolean isPublicsh, boolean isMy) {
        LiveResourcesFragment fragment = new LiveResourcesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPublicsh", isPublicsh);
        bundle.putBoolean("isMy", isMy);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs before the content view is set, so both flags are in place before the first `loadData`.
     */
    public void beforeSetContentView() {
        isPublicsh = getArguments().getBoolean("isPublicsh");
        isMy = getArguments().getBoolean("isMy");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle state) {
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // The adapter is stored so that `onItemClicked` can read typed items from it.
        liveResourcesAdapter = new LiveResourcesAdapter();
        return liveResourcesAdapter;
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent=new Intent(mContext, LiveDetailsActivity.class);
        // Sent as an extra keyed by its class path, so `LiveDataEntity.DataBeanX.DataBean` must be
        // `Serializable` or `Parcelable` for `putExtra` to accept it.
        LiveDataEntity.DataBeanX.DataBean item = liveResourcesAdapter.getItem(position);
        intent.putExtra("LiveDataEntity.DataBeanX.DataBean",item);
        // Request code 999 is matched in `onActivityResult` to trigger the reload.
        startActivityForResult(intent,999);
    }

    public class LiveResourcesAdapter extends BaseQuickAdapter<LiveDataEntity.DataBeanX.DataBean, BaseViewHolder>
            implements LoadMoreModule {
        public LiveResourcesAdapter() {
            super(R.layout.item_live_resources);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveDataEntity.DataBeanX.DataBean item) {
            helper.getLayoutPosition();
            RadiusTextView tvState = helper.getView(R.id.tv_state);
            // The same `liveStatus` value sets both the badge colour and its text, through the two
            // helpers below.
            tvState.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getLiveTypeBg(item.getLiveStatus())));
            tvState.setText(getLiveType(item.getLiveStatus()));
            ImageView ivBg = helper.getView(R.id.iv_bg);
            // Loads the cover into `iv_bg` with rounded corners, passing 8 as the corner radius.
            GlideManager.loadRoundImg(item.getCover(), ivBg, 8);
            helper.setText(R.id.tv_title, item.getTitle());
            // Shows the full start time, then "~", then only the part of the end time after its
            // first space. For example, an end time of "<date> 10:30" yields "…~10:30".
            // `getEndTime()` must contain a space; otherwise `[1]` is out of range.
            helper.setText(R.id.tv_time, item.getStartTime()+"~"+ item.getEndTime().split(" ")[1]);
            helper.setText(R.id.tv_num,  item.getReaded()+"");
        }

        /**
         * Maps the status to a background colour: 0 is `blue60`, 1 is `green60` and 2 is
         * `orange70`. Any other value falls back to `blue60`.
         */
        private int getLiveTypeBg(int notifyType) {
            if (notifyType==0) {
                return R.color.blue60;
            } else if (notifyType==1){
                return R.color.green60;
            } else if (notifyType==2){
                return R.color.orange70;
            }
            return R.color.blue60;
        }

        /**
         * 0 gives "未开始" and 1 gives "直播中". Every other value, including 2, gives "看回放", so an
         * unknown status shows the replay text on the `blue60` background.
         */
        private String getLiveType(int notifyType) {
            if (notifyType==0) {
                return "未开始";
            } else if (notifyType==1){
                return "直播中";
            }
            return "看回放";
        }
    }

    /**
     * 查询当前页码对应的数据
     *
     * @param curPageNum
     */
    @Override
    public void loadData(int curPageNum) {
        // Both branches handle success and error in the same way; they differ only in which
        // request is made and whether `isMy` is sent.
        if (isPublicsh){
            ApiRepository.getInstance().getLivePublisherData(isMy,curPageNum)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<LiveDataEntity>() {
                        @Override
                        public void _onNext(LiveDataEntity entity) {
                            // A rejected response or null `data` becomes an empty page, so the
                            // refresh or load-more still completes.
                            FastManager.getInstance().getHttpRequestControl()
                                    .httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity)&&entity.data!=null ? entity.data.getData() : new ArrayList<>(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows the exception message, then lets the framework end the refresh
                            // or load-more as failed.
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        }else {
            ApiRepository.getInstance().getLiveData(curPageNum)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<LiveDataEntity>() {
                        @Override
                        public void _onNext(LiveDataEntity entity) {
                            FastManager.getInstance().getHttpRequestControl()
                                    .httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity)&&entity.data!=null ? entity.data.getData() : new ArrayList<>(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return from the details screen, whatever the `resultCode`.
        if (requestCode == 999) {
            onRefresh(mRefreshLayout);
        }
    }

}
