/*
 * Lists the videos of one course in pages and shows, for each, whether it has been studied.
 * `newInstance` stores `courseId` and `isMy` as arguments, and `beforeSetContentView` reads them
 * back before any load. `loadData` then sends them, with the page number, to
 * `getCoursePublicshDataVideo`. Each row shows the title, a studied or not-studied badge, the read
 * count and the publish date. Tapping a row opens `LiveVideoDetailsActivity` under request code
 * 998. Any return from that screen reloads the list, so badges and counts are redrawn.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveVideoDetailsActivity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;

public class LiveCouresPublicshDetailsFragment extends FastRefreshLoadFragment {


    private SmartRefreshLayout smartLayoutRootFastLib;
    /**
     * Kept so that `onItemClicked` can fetch the typed item at a position; it is set when the base
     * class asks for the adapter.
     */
    private LiveCourseDetailsAdapter liveCourseDetailsAdapter;
    private int courseId;
    /**
     * Forwarded unchanged to the course-video request together with `courseId`.
     */
    boolean isMy;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvResourceNum;
    private TextView tvTag;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    /**
     * The bundle keys here must match the ones `beforeSetContentView` reads back.
     */
    public static LiveCouresPublicshDetailsFragment newInstance(boolean isMy, int courseId) {
        LiveCouresPublicshDetailsFragment fragment = new LiveCouresPublicshDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMy", isMy);
        bundle.putInt("courseId", courseId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // `getArguments()` is non-null only if the fragment was built through `newInstance`. A
        // missing key reads as 0 or false.
        courseId = getArguments().getInt("courseId");
        isMy = getArguments().getBoolean("isMy");
    }

    @Override
    public void initView(Bundle state) {
    }
    @Override
    public BaseQuickAdapter<CourseDataListEntity.DataBeanX.DataBean, BaseViewHolder> getAdapter() {
        // Builds a new adapter on each call and keeps a reference to it, so later clicks read from
        // whichever adapter was handed out last.
        liveCourseDetailsAdapter = new LiveCourseDetailsAdapter();
        return liveCourseDetailsAdapter;
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent=new Intent(mContext, LiveVideoDetailsActivity.class);
        // The item is passed as an intent extra under its class path as the key. `putExtra` only
        // accepts such an object as `Serializable` or `Parcelable`, so `DataBean` must remain one
        // of those.
        CourseDataListEntity.DataBeanX.DataBean item = liveCourseDetailsAdapter.getItem(position);
        intent.putExtra("CourseDataListEntity.DataBeanX.DataBean",item);
        // Request code 998 is the one `onActivityResult` checks before refreshing.
        startActivityForResult(intent,998);
    }

    public class LiveCourseDetailsAdapter extends BaseQuickAdapter<CourseDataListEntity.DataBeanX.DataBean, BaseViewHolder>
            implements LoadMoreModule {
        public LiveCourseDetailsAdapter() {
            super(R.layout.item_live_course_details);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseDataListEntity.DataBeanX.DataBean item) {
            helper.getLayoutPosition();
            helper.setText(R.id.tv_title, item.getTitle());
            RadiusTextView rtvState = helper.getView(R.id.rtv_state);
            // `isStudy()` drives the label and both colours. True gives "已学" with green text on
            // `green15`; false gives "未学" with orange text on `orange15`.
            rtvState.setText(item.isStudy()?"已学":"未学");
            ((RadiusTextViewDelegate) rtvState.getDelegate().setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStudy()))))
                    .setBackgroundColor(ContextCompat.getColor(mContext,  getTextBGColor(item.isStudy())));
            // Appending "" turns the count into text. An `int` passed to `setText` would be taken
            // as a string resource id.
            helper.setText(R.id.tv_num,  item.getReaded()+"");
            helper.setText(R.id.tv_time, item.getPublishDate());
        }
    }

    /**
     * 查询当前页码对应的数据
     *
     * @param curPageNum
     */
    @Override
    public void loadData(int curPageNum) {
        // `curPageNum` comes from the refresh/load-more framework and goes straight to the request
        // with the arguments read earlier.
        ApiRepository.getInstance().getCoursePublicshDataVideo(courseId,isMy,curPageNum)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<CourseDataListEntity>() {
                    @Override
                    public void _onNext(CourseDataListEntity entity) {
                        // If `getReturnValueData` rejects the response or `data` is null, an empty
                        // list is reported as the page. For example, a response with no data body
                        // still ends the refresh and shows no new rows instead of failing.
                        FastManager.getInstance().getHttpRequestControl()
                                .httpRequestSuccess(getIHttpRequestControl(),  DataUtils.getReturnValueData(entity)&&entity.data!=null ? entity.data.getDataX() : new ArrayList<>(), null);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed request is shown as a toast with the exception message and ends
                        // the refresh or load-more.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `resultCode` is not checked, so backing out of the video screen also triggers a reload.
        if (requestCode == 998) {
            // Reloads through the same refresh path a pull-to-refresh uses, which calls `loadData`
            // again.
            onRefresh(mRefreshLayout);
        }
    }

    /**
     * Returns colour resource ids, not colours; `convert` resolves them with `ContextCompat`.
     */
    private int getTextColor(boolean isStudy) {
        return isStudy ? R.color.green : R.color.orange;
    }

    private int getTextBGColor(boolean isStudy) {
        return isStudy ? R.color.green15:R.color.orange15;
    }
}
