/*
 * Shows a paged, refreshable list of shared resources from ApiRepository, filtered by an optional
 * tag, where tapping a row opens a details screen for result. When built with isMy, it works with
 * the host activity's delete mode. Each row then shows a review status and a checkbox, and a long
 * press turns delete mode on. PolicyAdapter keeps the checked items so getSelectData can hand
 * their ids back. Returning from details reloads the list only when no tag is set.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveResourceDataDetailsActivity;
import com.tormeto.parentschools.activity.ZiyuanfenxiangActivity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZiyuanfenxiangFragment extends FastRefreshLoadFragment {
    private TitleBarView titleBar;
    private SlidingTabLayout tabLayoutNotice;
    private PolicyAdapter policyAdapter;
    private boolean isMy;
    private ZiyuanfenxiangActivity activity;
    private String tag;

    /**
     * Puts the flags and tag into the arguments bundle so they survive fragment re-creation.
     * beforeSetContentView reads isMy and tag back, so the fragment must be built here or
     * getArguments() is null.
     */
    public static ZiyuanfenxiangFragment newInstance(boolean isParent, boolean isMy, String tag) {
        ZiyuanfenxiangFragment fragment = new ZiyuanfenxiangFragment();
        Bundle args = new Bundle();
        args.putBoolean("isParent", isParent);
        args.putBoolean("isMy", isMy);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // Read before the view is built, so initView, loadData and the adapter rows all see these
        // values.
        isMy = getArguments().getBoolean("isMy");
        tag = getArguments().getString("tag");
    }

    /**
     * Lets code outside the fragment trigger a reload through the base class handler, using this
     * fragment's own refresh layout.
     */
    public void onRefresh() {
        onRefresh(mRefreshLayout);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The cast assumes the host is ZiyuanfenxiangActivity when isMy is set. Otherwise activity
        // stays null, and row taps then always open the details page.
        if (isMy) {
            activity = (ZiyuanfenxiangActivity) getActivity();
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // The adapter is kept in a field so getMyAdapter and getSelectData work on the same
        // instance the base class displays.
        policyAdapter = new PolicyAdapter();
        return policyAdapter;
    }

    public BaseQuickAdapter getMyAdapter() {
        return policyAdapter;
    }

    @Override
    public void loadData(int page) {
        // A null or empty tag is sent as an empty string. The subscription is disposed when the
        // fragment is destroyed, so late responses don't touch a dead view.
        ApiRepository.getInstance().getResourceData("", !TextUtils.isEmpty(tag) ? tag : "", page).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity bean) {
                        // A response that DataUtils rejects, or one with null data, is passed on
                        // as a success with an empty list. The base class then treats it as a page
                        // with no items rather than as an error.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(bean) && bean.data != null ? bean.data.getData() : new ArrayList<>(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error message as a toast, then lets the request control update
                        // the refresh and load-more state.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    /**
     * Returns the checked items' resource ids as strings, in the order they were checked. The list
     * is empty when nothing is checked.
     */
    public List<String> getSelectData() {
        List<String> selectData = new ArrayList<>();
        for (int i = 0; i < policyAdapter.getSelectedStudentList().size(); i++) {
            selectData.add(policyAdapter.getSelectedStudentList().get(i).getResourceId() + "");
        }
        return selectData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the details page refreshes the untagged list
        if (requestCode == 997 && TextUtils.isEmpty(tag)) {
            onRefresh(mRefreshLayout);
        }
    }

    public class PolicyAdapter extends BaseQuickAdapter<BroadcastEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        //记录已选中的资源 id
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();
        /**
         * Holds the checked items themselves, while mSelectMap holds the per-id checked flag used
         * to restore checkboxes on recycled rows. The checkbox listener keeps the two in step.
         */
        private List<BroadcastEntity.DataBeanX.DataBean> selectData = new ArrayList<>();

        public PolicyAdapter() {
            super(R.layout.item_ziyuanfenxiang);
        }

        @Override
        protected void convert(BaseViewHolder helper, BroadcastEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_type, item.getScopeName());
            helper.setText(R.id.tv_num, item.getReaded() + "");
            ImageView view = helper.getView(R.id.iv);
            GlideManager.loadRoundImg(item.getCover(), view, 8, false);
            // publishDate is parsed with this pattern and shown as a span relative to now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));

            List<String> fileArray = item.getFileArray();
            // The attachment row is hidden for a null or empty file list; otherwise it shows the
            // attachment count.
            if (fileArray != null && fileArray.size() > 0) {
                helper.setGone(R.id.ll_file, false);
                helper.setText(R.id.tv_file_size, fileArray.size() + "");
            } else {
                helper.setGone(R.id.ll_file, true);
            }


            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            CheckBox checkBox = helper.getView(R.id.cb_delete);

            radiusLinearLayout.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // In delete mode a tap flips the checkbox, which fires the checked listener
                    // below and updates the selection instead of opening details.
                    if (activity != null && activity.isDelete) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
                        intent.putExtra("tag", tag);
                        intent.putExtra("BroadcastEntity.DataBeanX.DataBean", item);
                        // Request code 997 is the one onActivityResult checks before reloading.
                        startActivityForResult(intent, 997);
                    }
                }
            });
            if (isMy) {
                radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Turns on the activity's delete mode and redraws every row so each shows
                        // its delete area.
                        activity.showDelete(true);
                        policyAdapter.notifyDataSetChanged();
                        return false;
                    }
                });
                // The delete area is visible only while the activity's delete mode is on.
                helper.setGone(R.id.ll_delete, !activity.isDelete);
                helper.setGone(R.id.tv_state, false);
                TextView tvState = helper.getView(R.id.tv_state);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(getMessageState(item.getStatus()));
                tvState.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(item.getStatus())));
                tvState.setBackgroundResource(getMessageStateBg(item.getStatus()));
                // The old listener is detached first. Otherwise restoring the state of a recycled
                // view would record a change against the item previously bound to it.
                checkBox.setOnCheckedChangeListener(null);
                // An id never toggled has no map entry and shows unchecked.
                boolean isCheck = mSelectMap.get(item.getResourceId()) == null ? false : mSelectMap.get(item.getResourceId());
                checkBox.setChecked(isCheck);
                // For example, checking resource 5 stores 5→true and adds the item; unchecking
                // stores 5→false and removes it from selectData.
                checkBox.setOnCheckedChangeListener((checkBox1, isChecked) -> {
                    //记录选中的状态
                    mSelectMap.put(item.getResourceId(), isChecked);
                    if (isChecked) {
                        selectData.add(item);
                    } else {
                        selectData.remove(item);
                    }
                });
            }
        }

        public List<BroadcastEntity.DataBeanX.DataBean> getSelectedStudentList() {
            return selectData;
        }

        /**
         * Maps status -1 to the blue shape, 1 to green and 0 to orange; any other value gets the
         * blue15 color resource.
         */
        private int getMessageStateBg(int notifyType) {
            if (notifyType == -1)
                return R.drawable.shape_state_blue15;
            if (notifyType == 1)
                return R.drawable.shape_state_green15;
            if (notifyType == 0)
                return R.drawable.shape_state_orange15;
            else return R.color.blue15;
        }

        /**
         * Text colour follows the same mapping as the background, with unknown statuses shown in
         * blue.
         */
        private int getMessageStateColor(int notifyType) {
            if (notifyType == -1)
                return R.color.blue;
            if (notifyType == 1)
                return R.color.green;
            if (notifyType == 0)
                return R.color.orange;
            else return R.color.blue;
        }

        /**
         * Labels -1 and any unknown status as pending review, 1 as approved and 0 as rejected.
         */
        private String getMessageState(int notifyType) {
            if (notifyType == -1)
                return "待审核";
            if (notifyType == 1)
                return "通过";
            if (notifyType == 0)
                return "拒绝";
            else return "待审核";
        }

    }

}
