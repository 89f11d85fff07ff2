/*
 * Shows a refreshable, paged list of broadcast items, either the user's own or all items, filtered
 * by the string passed as nowString. loadData sends isMy, nowString and the page to ApiRepository
 * and passes the items, or an empty list, to the framework's request control. Tapping a row opens
 * its detail screen with request code 996, and any result for that code reloads the list. For the
 * user's own items, each row also shows a coloured review-status badge. setTime lets the host
 * replace the filter and reload.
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
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.PublicityDisplayDetailsActivity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class PublicityDisplayPublicshFragment extends FastRefreshLoadFragment {
    boolean isMy;
    /**
     * Sent unchanged to the endpoint on every page; setTime changes it after creation.
     */
    private String nowString;

    public static PublicityDisplayPublicshFragment newInstance(boolean isMy, String nowString) {
        PublicityDisplayPublicshFragment fragment = new PublicityDisplayPublicshFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMy", isMy);
        args.putString("nowString", nowString);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void beforeSetContentView() {
        // Assumes the fragment came from newInstance, so the arguments Bundle is present.
        isMy = getArguments().getBoolean("isMy");
        nowString = getArguments().getString("nowString");
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    PublicityDisplayAdapter displayAdapter;

    @Override
    public BaseQuickAdapter getAdapter() {
        return displayAdapter = new PublicityDisplayAdapter();
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        //展示
        Intent intent = new Intent(mContext, PublicityDisplayDetailsActivity.class);
        // Reads the item from the adapter kept in displayAdapter, which is the one the framework
        // shows.
        BroadcastEntity.DataBeanX.DataBean dataBean = displayAdapter.getItem(position);
        intent.putExtra("BroadcastEntity.DataBeanX.DataBean", dataBean);
        startActivityForResult(intent, 996);
    }

    /**
     * The new value must be stored before the refresh, because the reload that follows reads
     * nowString through loadData.
     */
    public void setTime(String nowString) {
        this.nowString=nowString;
        onRefresh(mRefreshLayout);
    }

    @Override
    public void loadData(int page) {

        ApiRepository.getInstance().getBroadcastPublicsh(isMy, nowString, page)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {

                    @Override
                    public void _onNext(BroadcastEntity coachEntity) {
                        // data is read only when the envelope's data is present; otherwise it
                        // stays null and the check below uses an empty list.
                        List<BroadcastEntity.DataBeanX.DataBean> data = coachEntity.data != null ? coachEntity.data.getData() : null;
                        // Only a response that passes the DataUtils check and has at least one
                        // item is passed on; anything else becomes an empty list.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(coachEntity) && coachEntity.data != null && data != null && data.size() > 0 ? data : new ArrayList<>(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    public class PublicityDisplayAdapter extends BaseQuickAdapter<BroadcastEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public PublicityDisplayAdapter() {
            super(R.layout.item_publicity_display);
        }

        @Override
        protected void convert(BaseViewHolder helper, BroadcastEntity.DataBeanX.DataBean item) {
            // The item's review state (-1 pending, 0 refused, 1 and above passed) as the badge
            // type below: 0 pending, 1 passed, 2 refused.
            int state = item.getStatus() >= 1 ? 1 : item.getStatus() == 0 ? 2 : 0;
            ImageView imageView = helper.getView(R.id.iv_bg);
            // The cover is loaded with rounded corners into iv_bg.
            GlideManager.loadRoundImg(item.getCover(), imageView);
            helper.setText(R.id.tv_title, item.getTitle());
            // Status badges appear only for the user's own items; in the other mode tv_state is
            // left as the layout defines it.
            if (isMy) {
                helper.setGone(R.id.tv_state, false);
                RadiusTextView radiusTextView = helper.getView(R.id.tv_state);
                ((RadiusTextViewDelegate) radiusTextView.getDelegate()
                        .setBackgroundColor(ContextCompat.getColor(mContext, getTextBGColor(state))))
                        .setTextColor(ContextCompat.getColor(mContext, getTextColor(state)));

                radiusTextView.setText(getLiveType(state));
            }

            helper.setText(R.id.tv_num, item.getReaded() + "");
            // Publish dates are parsed with the yyyy/MM/dd HH:mm:ss pattern and shown relative to
            // now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));
            List<String> fileArray = item.getFileArray();
            // A null or empty file list hides the attachment row; otherwise it shows the file
            // count.
            if (fileArray != null && fileArray.size() > 0) {
                helper.setGone(R.id.ll_file, false);
                helper.setText(R.id.tv_file_size, fileArray.size() + "");
            } else {
                helper.setGone(R.id.ll_file, true);
            }
        }

        /**
         * Works on the converted state, not the raw status: 0 is pending, 1 passed, and anything
         * else refused, e.g. a raw status of 0 becomes state 2 and shows 拒绝.
         */
        private String getLiveType(int type) {
            if (type == 0) {
                return "待审核";
            } else if (type == 1) {
                return "通过";
            }
            return "拒绝";
        }

        /**
         * Returns blue, green or orange for states 0, 1 and 2; convert only produces these three,
         * and blue is the fallback.
         */
        private int getTextColor(int type) {
            if (type == 0) {
                return R.color.blue;
            } else if (type == 1) {
                return R.color.green;
            } else if (type == 2) {
                return R.color.orange;
            }
            return R.color.blue;
        }

        /**
         * Returns the light variants of the text colours, so each badge pairs a pale background
         * with its matching text colour.
         */
        private int getTextBGColor(int type) {
            if (type == 0) {
                return R.color.blue15;
            } else if (type == 1) {
                return R.color.green15;
            } else if (type == 2) {
                return R.color.orange15;
            }
            return R.color.blue15;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page whenever the detail screen returns, whatever its result
        // code.
        if (requestCode == 996) {
            onRefresh(mRefreshLayout);
        }
    }
}
