/*
 * Shows shared resources in a two-column grid, filtered by a school phase and a content category
 * chosen from two pickers. `beforeInitView` takes the phase list from `MainActivity` and a copy of
 * its resource tags with "全部" prepended, and reads the `isPublicsh` and `isMy` flags. `initView`
 * sets both filter labels to their first option and wires each label's container to open a picker.
 * Picking an option rewrites the label and refreshes. `loadData` reads the two labels as the
 * current filters, turns "全部" into an empty string, and calls `getResourcePublicshData` or
 * `getResourceData` depending on `isPublicsh`. Tapping an item opens
 * `LiveResourceDataDetailsActivity` under request code 1000, and any return reloads the grid.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveResourceDataDetailsActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.entity.ResourceDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.OvalImageView;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class LiveShareFragment extends FastRefreshLoadFragment {
    private RadiusLinearLayout rllAge;
    /**
     * The text of `tvAge` and `tvType` is the filter state itself: `loadData` reads these labels
     * rather than separate fields.
     */
    private TextView tvAge;
    private RadiusLinearLayout rllType;
    private TextView tvType;
    private LiveShareAdapter liveShareAdapter;
    private LinearLayout llRoot;
    /**
     * Holds the same list object as `MainActivity.phaseList`, not a copy. It must be non-empty by
     * the time `initView` reads index 0.
     */
    private List<String> phaseList;
    private List<String> resourceList;
    /**
     * Selects the request in `loadData`; `isMy` is only sent when this is true.
     */
    private boolean isPublicsh;
    private boolean isMy;

    /**
     * No flags are stored, so both read back as false and `loadData` uses `getResourceData`.
     */
    public static LiveShareFragment newInstance() {
        LiveShareFragment fragment = new LiveShareFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LiveShareFragment newInstance(boolean isPublicsh, boolean isMy) {
        LiveShareFragment fragment = new LiveShareFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPublicsh", isPublicsh);
        bundle.putBoolean("isMy", isMy);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void beforeInitView(Bundle state) {
        super.beforeInitView(state);
        // Runs before `initView`, so both option lists exist when the labels are first set from
        // index 0.
        phaseList = MainActivity.phaseList;
        // Copy so the shared list doesn't get another "all" entry each time a fragment is created
        resourceList = new ArrayList<>(MainActivity.resourceTagList);
        // Index 0 becomes "全部", which is the initial category label and maps to an empty filter in
        // `loadData`.
        resourceList.add(0, "全部");
        isPublicsh = getArguments().getBoolean("isPublicsh");
        isMy = getArguments().getBoolean("isMy");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_live_coures;
    }

    @Override
    public void initView(Bundle state) {
        // These views live in `fragment_live_coures`, the layout returned by `getContentLayout`.
        rllAge = mContentView.findViewById(R.id.rll_age);
        tvAge = mContentView.findViewById(R.id.tv_age);
        rllType = mContentView.findViewById(R.id.rll_type);
        tvType = mContentView.findViewById(R.id.tv_type);

        // The first phase in the shared list is the initial filter. `get(0)` throws if that list
        // is empty.
        tvAge.setText(phaseList.get(0));
        tvType.setText(resourceList.get(0));


        // Each tap on a filter container opens its picker; the pickers are built fresh inside the
        // two select methods.
        rllAge.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                selectPhaseData();
            }
        });
        rllType.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                selectCourseTagData();
            }
        });
        // Replaces the recycler view's layout manager with a vertical two-column grid for the
        // cards.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 2,
                GridLayoutManager.VERTICAL, false));

    }

    private void selectPhaseData() {
        // The callback sets the label first and then refreshes. This order matters because
        // `loadData` reads the label text, so refreshing first would reload with the old filter.
        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学段", phaseList, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String string) {
                tvAge.setText(string);
                onRefresh(mRefreshLayout);
            }
        });
        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        // The current label text is passed as the starting selection. The anchor `ll_root` is
        // looked up in the host activity's views, not in this fragment's layout.
        mDataPicker.show(tvAge.getText().toString(), getActivity().findViewById(R.id.ll_root));
    }


    private void selectCourseTagData() {
        // Same flow as the phase picker, over `resourceList`, whose first entry is "全部".
        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择内容分类", resourceList, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String string) {
                tvType.setText(string);
                onRefresh(mRefreshLayout);
            }
        });
        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        mDataPicker.show(tvType.getText().toString(), getActivity().findViewById(R.id.ll_root));
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
        // The item is passed as an extra keyed by its class path, so
        // `BroadcastEntity.DataBeanX.DataBean` must be `Serializable` or `Parcelable`.
        BroadcastEntity.DataBeanX.DataBean item = liveShareAdapter.getItem(position);
        intent.putExtra("BroadcastEntity.DataBeanX.DataBean", item);
        // Request code 1000 is checked in `onActivityResult` to reload the grid.
        startActivityForResult(intent, 1000);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        liveShareAdapter = new LiveShareAdapter();
        return liveShareAdapter;
    }

    public class LiveShareAdapter extends BaseQuickAdapter<BroadcastEntity.DataBeanX.DataBean, BaseViewHolder>
            implements LoadMoreModule {
        public LiveShareAdapter() {
            super(R.layout.item_live_share);
        }

        @Override
        protected void convert(BaseViewHolder helper, BroadcastEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            OvalImageView ivBg = helper.getView(R.id.iv_bg);
            // Loads the cover scaled to the width of the image view.
            GlideManager.loadPicsFitWidth(mContext, item.getCover(), ivBg);
            // Appending "" makes the count text; an `int` would be read as a string resource id.
            helper.setText(R.id.tv_num, item.getReaded() + "");
            helper.setText(R.id.tv_type, item.getTags());
        }

    }

    /**
     * 查询当前页码对应的数据
     *
     * @param curPageNum
     */
    @Override
    public void loadData(int curPageNum) {
        // The labels are read on every page, so load-more requests keep the filters used by the
        // refresh that preceded them.
        String sTvAge = tvAge.getText().toString();
        String sTvType = tvType.getText().toString();
        if (isPublicsh){
            // Both filters send "" for "全部" and the label text otherwise; the two conditions are
            // written differently but have the same effect. For example, phase "全部" with category
            // X sends ("", X).
            ApiRepository.getInstance().getResourcePublicshData(isMy,sTvAge.equals("全部")?"":sTvAge, !sTvType.equals("全部")?sTvType:"", curPageNum)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<ResourceDataEntity>() {
                        @Override
                        public void _onNext(ResourceDataEntity entity) {
                            // A rejected response or null `data` becomes an empty page, so the
                            // refresh or load-more still completes.
                            FastManager.getInstance().getHttpRequestControl()
                                    .httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity)&&entity.data!=null ? entity.data.getData() : new ArrayList<>(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows the exception message and lets the framework end the refresh
                            // or load-more as failed.
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        }else {
            // The non-publisher request takes the same two filters and page but no `isMy` flag.
            ApiRepository.getInstance().getResourceData(sTvAge.equals("全部")?"":sTvAge, !sTvType.equals("全部")?sTvType:"", curPageNum)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<BroadcastEntity >() {
                        @Override
                        public void _onNext(BroadcastEntity entity) {
                            // Same fallback as the publisher branch: an empty list when the
                            // response is rejected or has no data.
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
        // Any return from the details screen reloads the grid with the filters currently shown,
        // whatever the `resultCode`.
        if (requestCode == 1000) {
            onRefresh(mRefreshLayout);
        }
    }

}
