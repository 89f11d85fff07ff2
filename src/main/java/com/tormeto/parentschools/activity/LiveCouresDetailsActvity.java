/*
 * Shows one course series' header from an intent extra and a paged, refreshable list of its
 * videos. The base class calls beforeInitView, then initView, then asks getAdapter for the list
 * adapter and loadData for each page. beforeInitView must run first because both initView and
 * loadData read the course from dataBean. Tapping a video opens LiveVideoDetailsActivity for a
 * result, and coming back from it reloads the list. The inner adapter draws each video row with a
 * study-state badge whose colours come from two helper methods.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.CourseDataEntity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;

/**
 * 描述：系列课程详情
 */
public class LiveCouresDetailsActvity extends FastTitleRefreshLoadActivity {

    private TextView tvTitle;
    private TextView tvTag;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvResourceNum;
    private TextView tvContent;
    /**
     * Course handed over by the caller. Its course id keys every list request, so it must be set
     * before initView and loadData run.
     */
    private CourseDataEntity.DataBeanX.DataBean dataBean;
    private boolean isPublicsh;

    @Override
    public int getContentLayout() {
        return R.layout.activity_live_course_details;
    }

    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Falls back to false when the caller does not supply the flag.
        isPublicsh = getIntent().getBooleanExtra("isPublicsh",false);
        // The key must match the one the caller used with putExtra. If the extra is missing,
        // dataBean stays null and initView fails on its first getter.
        dataBean = (CourseDataEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("CourseDataEntity.DataBeanX.DataBean");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.tv_title);
        tvTag = findViewById(R.id.tv_tag);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvResourceNum = findViewById(R.id.tv_resource_num);
        tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(dataBean.getTitle());
        // The tag text is built from the phase and the tags by DataUtils.getTag.
        tvTag.setText(DataUtils.getTag(dataBean.getPhase(),dataBean.getTags()));
        tvName.setText(dataBean.getAuthorName());
        tvTime.setText("创建于 "+dataBean.getCreateDate());
        // Prefixing "" turns the count into text. If the count is an int, passing it bare would be
        // read as a string resource id.
        tvResourceNum.setText(""+dataBean.getVideoCount());
        tvContent.setText(dataBean.getIntro());
    }


    @Override
    public BaseQuickAdapter<CourseDataListEntity.DataBeanX.DataBean, BaseViewHolder> getAdapter() {
        // Keeps the adapter in a field as well as returning it, because onItemClicked reads rows
        // through that field.
        return liveCourseDetailsAdapter = new LiveCourseDetailsAdapter();
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext,LiveVideoDetailsActivity.class);
        // position is the adapter position of the click, so getItem returns the row that was
        // tapped.
        CourseDataListEntity.DataBeanX.DataBean item = liveCourseDetailsAdapter.getItem(position);
        intent.putExtra("CourseDataListEntity.DataBeanX.DataBean",item);
        // onActivityResult matches request code 998 to refresh the list.
        startActivityForResult(intent,998);
    }

    @Override
    public void loadData(int loadMode) {
         // loadMode from the base class is passed straight through with the course id.
         // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so no
         // callback reaches a finished screen.
         ApiRepository.getInstance().getCourseDataList(dataBean.getCourseId(),loadMode)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<CourseDataListEntity>() {

                    @Override
                    public void _onNext(CourseDataListEntity entity) {
                        // If the DataUtils.getReturnValueData check fails or data is null, the
                        // call is still reported as a success, with an empty list in place of the
                        // rows.
                        FastManager.getInstance().getHttpRequestControl()
                                .httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity)&&entity.data!=null?entity.data.getDataX():new ArrayList<>(),null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                        // The toast shows the raw exception message, and then the request control
                        // is told the request failed.
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("系列课程详情")
                .setOnLeftTextClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // The left title text acts as back. NoDoubleListener filters out repeated
                        // taps.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 998:
                // Refreshes the list each time the video screen returns, whatever resultCode or
                // data it sends back.
                onRefresh(mRefreshLayout);
                break;
        }
    }

    /**
     * Set only in getAdapter, so it is null until the base class calls that method.
     */
    private LiveCourseDetailsAdapter liveCourseDetailsAdapter;

    /**
     * An inner (non-static) class, so it can call the activity's colour helpers. LoadMoreModule
     * lets the list page.
     */
    public class LiveCourseDetailsAdapter extends BaseQuickAdapter<CourseDataListEntity.DataBeanX.DataBean,BaseViewHolder> implements LoadMoreModule {
        public LiveCourseDetailsAdapter() {
            super(R.layout.item_live_course_details);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseDataListEntity.DataBeanX.DataBean item) {
            int layoutPosition = helper.getLayoutPosition();

            helper.setText(R.id.tv_title,item.getTitle());
            RadiusTextView rtvState = helper.getView(R.id.rtv_state);
            // The badge reads 已学 when the video is studied and 未学 otherwise. Its text and
            // background colours follow the same flag.
            rtvState.setText(item.isStudy()?"已学":"未学");
            rtvState.getDelegate().setTextColor(ContextCompat.getColor(mContext,getTextColor(item.isStudy())))
                    .setBackgroundColor(ContextCompat.getColor(mContext,getTextBGColor(item.isStudy())));

            // The same "" conversion as the resource count, applied here to the read count.
            helper.setText(R.id.tv_num,""+item.getReaded());

            helper.setText(R.id.tv_time,item.getPublishDate());
        }



    }



    /**
     * Returns a colour resource id, not a colour value, and callers resolve it with
     * ContextCompat.getColor. Studied gives green; otherwise orange.
     */
    private int getTextColor(boolean isStudy){
        return isStudy? R.color.green:R.color.orange;
    }
    /**
     * Background pair for the badge: green15 or orange15 by the same flag, so text and fill stay
     * in one hue.
     */
    private int getTextBGColor(boolean isStudy){
        return isStudy? R.color.green15:R.color.orange15;
    }

}
