/*
 * Paged notice list driven by an isMy flag and a time string, both read from the arguments and
 * sent with each request. loadData reports either the page's items or an empty list to the shared
 * request control; failures are toasted and reported as errors. Tapping a row opens a detail
 * screen chosen by the notice type. Returning from any of these screens under request code 999
 * reloads the list. Each row's icon and badge colour are also picked from the type.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveDetailsActivity;
import com.tormeto.parentschools.activity.NoticeDetailsActivity;
import com.tormeto.parentschools.entity.LiveDataEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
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

public class NoticePublicshFragment extends FastRefreshLoadFragment {
    boolean isMy;
    NoticeAdapter noticeAdapter;
    private String nowString;

    public static NoticePublicshFragment newInstance(boolean isMy, String nowString) {
        NoticePublicshFragment fragment = new NoticePublicshFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMy", isMy);
        args.putString("nowString", nowString);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void beforeSetContentView() {
        // Read before the content view is set, so the first loadData already has both filter
        // values.
        isMy = getArguments().getBoolean("isMy");
        nowString = getArguments().getString("nowString");
    }

    /**
     * Replaces the time filter and reloads; callers must wait until mRefreshLayout exists.
     */
    public void setTime(String nowString) {
        this.nowString = nowString;
        onRefresh(mRefreshLayout);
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
        noticeAdapter = new NoticeAdapter();
        return noticeAdapter;
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The click position is used directly as an index into the adapter's data list.
        List<NoticeEntity.DataBeanX.DataBean> data = noticeAdapter.getData();
        NoticeEntity.DataBeanX.DataBean dataBean = data.get(position);
        // Types below 2 open NoticeDetailsActivity with the whole bean. Type 2 opens nothing. Type
        // 3 opens LiveDetailsActivity. Any type above 3 also opens nothing.
        if (dataBean.getType() < 2) {
            Intent intent = new Intent(mContext, NoticeDetailsActivity.class);
            intent.putExtra("NoticeEntity.DataBeanX.DataBean", dataBean);
            startActivityForResult(intent, 999);
        } else if (dataBean.getType() == 2) {

        } else if (dataBean.getType() == 3) {
            Intent intent = new Intent(mContext, LiveDetailsActivity.class);
            // Only liveId is set on this new bean, copied from the notice's target id; all other
            // fields keep their defaults.
            LiveDataEntity.DataBeanX.DataBean liveDataBean = new LiveDataEntity.DataBeanX.DataBean();
            liveDataBean.setLiveId(dataBean.getTargetId());
            intent.putExtra("LiveDataEntity.DataBeanX.DataBean", liveDataBean);
            startActivityForResult(intent, 999);


        }

    }

    @Override
    public void loadData(int page) {
        ApiRepository.getInstance().getNoticePublicsh(isMy, nowString, page).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<NoticeEntity>() {

                    @Override
                    public void _onNext(NoticeEntity entity) {
                        // When getReturnValueData fails or data is null, an empty list is
                        // reported. A bad response therefore counts as a page with no items
                        // instead of dereferencing null data.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getDataX() : new ArrayList(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are shown as a toast and end the refresh or load-more.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);

                    }
                });
    }

    public class NoticeAdapter extends BaseQuickAdapter<NoticeEntity.DataBeanX.DataBean, com.chad.library.adapter.base.viewholder.BaseViewHolder>
            implements LoadMoreModule {
        public NoticeAdapter() {
            super(R.layout.item_notice);
        }


        @Override
        protected void convert(BaseViewHolder helper, NoticeEntity.DataBeanX.DataBean item) {
            // setIsRecyclable(false) stops this holder from being reused for other rows. The
            // visibility changes below therefore cannot carry over between rows, at the cost of a
            // fresh holder per row.
            helper.setIsRecyclable(false);
            int position = helper.getLayoutPosition();
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_name, item.getAuthorName());
            // The publish date is parsed with the pattern yyyy/MM/dd HH:mm:ss and shown as a span
            // relative to now, so the text depends on the device clock.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));

            RadiusRelativeLayout rllType = helper.getView(R.id.rll_type);

            // getNoticeTypeBg returns a colour resource id; ContextCompat resolves it to the
            // colour int that the delegate expects.
            rllType.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getNoticeTypeBg(item.getType())));

            helper.setBackgroundResource(R.id.iv_type, getNoticeTypeResource(item.getType()));

            // iv_state is hidden in every row.
            helper.setGone(R.id.iv_state, true);

            List<String> fileArray = item.getFileArray();
            // The file block shows the attachment count; for example, three entries show the text
            // 3. A null or empty list hides the block. The count is concatenated into a string so
            // that setText does not treat it as a resource id.
            if (fileArray != null && fileArray.size() > 0){
                helper.setGone(R.id.ll_file, false);
                helper.setText(R.id.tv_file_size, fileArray.size() + "");
            }else {
                helper.setGone(R.id.ll_file, true);
            }

        }

        /**
         * Maps type to icon: 3 gets the video icon, 0 the grey flag and 1 the file icon. Any other
         * value, including 2, gets the green flag.
         */
        private int getNoticeTypeResource(int notifyType) {

            if (notifyType == 3) {
                return R.drawable.svg_video;
            } else if (notifyType == 0) {
                return R.drawable.svg_flag_grey;
            } else if (notifyType == 1) {
                return R.drawable.svg_file;
            } else {
                return R.drawable.svg_flag_green;

            }
        }

        /**
         * Maps type to badge colour: 1 and 3 get blue15 and 2 gets green15. 0 and every other
         * value get bbb20.
         */
        private int getNoticeTypeBg(int notifyType) {
            if (notifyType == 1 || notifyType == 3) {
                return R.color.blue15;

            } else {

                if (notifyType == 0) {
                    return R.color.bbb20;
                } else if (notifyType == 2) {
                    return R.color.green15;
                }
                return R.color.bbb20;
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under 999 triggers a reload, whatever the resultCode or data, so even a
        // cancelled detail screen refreshes the list.
        if (requestCode == 999) {
            onRefresh(mRefreshLayout);
        }
    }
}
