/*
 * Shows a paged list of live courses filtered by study phase and content category, either as the
 * general course list or as a publisher list further narrowed by isMy. Both filters live only in
 * the text of two labels: the pickers write the chosen value there and refresh, and loadData reads
 * them back for each page, sending an empty string for "全部". The base class drives loading through
 * getAdapter, loadData and onItemClicked, and a tapped course opens the publisher or the general
 * details screen depending on the mode.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveCouresDetailsActvity;
import com.tormeto.parentschools.activity.LiveCouresPublicshDetailsActvity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.entity.CourseDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * description:直播课程
 */
public class LiveCouresFragment extends FastRefreshLoadFragment {

    private RadiusLinearLayout rllAge;
    private TextView tvAge;
    private RadiusLinearLayout rllType;
    private TextView tvType;
    /**
     * Shared with MainActivity and used as it is; its first entry becomes the initial phase
     * filter, so it must hold at least one entry when the view is built.
     */
    private List<String> phaseList;
    private List<String> courseTagList;
    private LinearLayout llRoot;
    private boolean isPublicsh;//发布者列表或普通课程列表
    /**
     * Passed only to the publisher request; the general course request does not take it.
     */
    private boolean isMy;
    private LiveCourseAdapter liveCourseAdapter;

    /**
     * No flags are stored, so both read back as false and this instance shows the general course
     * list.
     */
    public static LiveCouresFragment newInstance() {

        Bundle args = new Bundle();

        LiveCouresFragment fragment = new LiveCouresFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static LiveCouresFragment newInstance(boolean isPublicsh, boolean isMy) {

        Bundle args = new Bundle();

        LiveCouresFragment fragment = new LiveCouresFragment();
        args.putBoolean("isPublicsh", isPublicsh);
        args.putBoolean("isMy", isMy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        // Runs before initView, which reads the lists and flags set here.
        super.beforeInitView(savedInstanceState);
        // Both lists come from MainActivity; the tags are copied so the insert below leaves the
        // shared list alone.
        phaseList = MainActivity.phaseList;
        courseTagList = new ArrayList<>(MainActivity.courseTagList);
        // Putting "全部" first makes it the category shown at start, and loadData turns it into an
        // empty filter.
        courseTagList.add(0, "全部");
        isPublicsh = getArguments().getBoolean("isPublicsh");
        isMy = getArguments().getBoolean("isMy");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_live_coures;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        rllAge = mContentView.findViewById(R.id.rll_age);
        tvAge = mContentView.findViewById(R.id.tv_age);
        rllType = mContentView.findViewById(R.id.rll_type);
        tvType = mContentView.findViewById(R.id.tv_type);
        // These labels are the initial filters that the first loadData reads.
        tvAge.setText(phaseList.get(0));
        tvType.setText(courseTagList.get(0));

        // Each filter label opens its picker; NoDoubleListener wraps the clicks.
        rllAge.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                selectPhaseData();
            }
        });
        rllType.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                selectCourseTagData();
            }
        });
    }

    private void selectPhaseData() {
        // The picker offers phaseList; a choice updates the label and refreshes, so loadData runs
        // again with the new phase.
        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学段", phaseList, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String data) {
                tvAge.setText(data);
                onRefresh(mRefreshLayout);
            }
        });
        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        // The current label is passed so the picker opens at it, and the picker is shown over the
        // ll_root view found in the activity's hierarchy.
        mDataPicker.show(tvAge.getText().toString(), getActivity().findViewById(R.id.ll_root));
    }

    private void selectCourseTagData() {
        // Same flow as the phase picker, but over the local tag list that starts with "全部".
        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择内容分类", courseTagList, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String data) {
                tvType.setText(data);
                onRefresh(mRefreshLayout);
            }
        });
        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        mDataPicker.show(tvType.getText().toString(), getActivity().findViewById(R.id.ll_root));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Kept so item clicks can read the typed course.
        return liveCourseAdapter = new LiveCourseAdapter();
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The tapped course is passed as a Serializable extra, and isPublicsh picks which details
        // screen receives it.
        CourseDataEntity.DataBeanX.DataBean item = liveCourseAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CourseDataEntity.DataBeanX.DataBean", item);
        if (isPublicsh) FastUtil.startActivity(mContext, LiveCouresPublicshDetailsActvity.class, bundle);
        else FastUtil.startActivity(mContext, LiveCouresDetailsActvity.class, bundle);
    }

    @Override
    public void loadData(int page) {
        // Filters are read from the labels at call time, so a load-more page uses the same filters
        // as the refresh before it unless a picker changed them in between.
        String sTvAge = tvAge.getText().toString();
        String sTvType = tvType.getText().toString();
        if (isPublicsh) {
            // Publisher mode sends isMy with the phase, category and page, turning "全部" into ""
            // for either filter.
            ApiRepository.getInstance().getCoursePublisherData(isMy, sTvAge.equals("全部") ? "" : sTvAge, sTvType.equals("全部") ? "" : sTvType, page)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<CourseDataEntity>() {
                        @Override
                        public void _onNext(CourseDataEntity courseDataEntity) {
                            // Starts as an empty list, so a reply that fails the check or has no
                            // data reaches the request control as an empty page, not an error.
                            List<CourseDataEntity.DataBeanX.DataBean> dataX = new ArrayList<>();
                            if (DataUtils.getReturnValueData(courseDataEntity) && courseDataEntity.data != null) {
                                dataX = courseDataEntity.data.getDataX();
                            }
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), dataX, null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Toasts the message, then reports the failure to the request control
                            // for this page.
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        } else {
            // General mode sends the same filters and page without isMy; its handling matches the
            // publisher branch.
            ApiRepository.getInstance().getCourseData(sTvAge.equals("全部") ? "" : sTvAge, sTvType.equals("全部") ? "" : sTvType, page)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<CourseDataEntity>() {
                        @Override
                        public void _onNext(CourseDataEntity courseDataEntity) {
                            List<CourseDataEntity.DataBeanX.DataBean> dataX = new ArrayList<>();
                            if (DataUtils.getReturnValueData(courseDataEntity) && courseDataEntity.data != null) {
                                dataX = courseDataEntity.data.getDataX();
                            }
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), dataX, null);

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        }
    }

    /**
     * Binds one course per item_live_course row; LoadMoreModule turns on the load-more support the
     * paging base class uses.
     */
    public class LiveCourseAdapter extends BaseQuickAdapter<CourseDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public LiveCourseAdapter() {
            super(R.layout.item_live_course);
        }


        @Override
        protected void convert(@NonNull BaseViewHolder helper, CourseDataEntity.DataBeanX.DataBean item) {
            //标题
            helper.setText(R.id.tv_title, item.getTitle());
            // Concatenation passes the video count as text, avoiding the setText overload that
            // takes a resource id.
            helper.setText(R.id.tv_num, "" + item.getVideoCount());


        }
    }

}
