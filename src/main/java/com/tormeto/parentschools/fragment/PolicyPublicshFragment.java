/*
 * Lists policy items in a refreshable, paged view, either as a general feed or as the current
 * user's own published items, chosen by the isMy argument. loadData calls one of two ApiRepository
 * endpoints and passes the returned items, or an empty list, to the framework's request control.
 * For the user's own items, the adapter works with the hosting PolicyActivity and its isDelete
 * flag. In that mode a long press enters delete mode, and taps toggle a per-row checkbox. The
 * checked items build a selection that getSelectData returns as policy id strings. Opening a
 * detail screen uses request code 997, and a result for it refreshes the list when no tag is set.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.PolicyActivity;
import com.tormeto.parentschools.activity.PolicyDetailsActivity;
import com.tormeto.parentschools.entity.PolicyEntity;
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

public class PolicyPublicshFragment extends FastRefreshLoadFragment {

    /**
     * True for the user's own items; it picks the endpoint in loadData and turns on the delete,
     * checkbox and status-badge behaviour in the adapter.
     */
    private boolean isMy;
    private PolicyAdapter policyAdapter;
    /**
     * Optional filter for both endpoints; null or empty is sent as an empty string.
     */
    private String tag;

    /**
     * isParent is stored in the arguments but never read back here; only isMy and the tag are
     * used.
     */
    public static PolicyPublicshFragment newInstance(boolean isParent, boolean isMy, String publicshType) {

        PolicyPublicshFragment fragment = new PolicyPublicshFragment();
        Bundle args = new Bundle();
        args.putBoolean("isParent", isParent);
        args.putBoolean("isMy", isMy);
        args.putString("tag", publicshType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        isMy = getArguments().getBoolean("isMy");
        tag = getArguments().getString("tag");
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    /**
     * Set only when isMy is true, and only then is the host cast to PolicyActivity; in the other
     * mode it stays null, so every use below is guarded by isMy.
     */
    private PolicyActivity activity;
    @Override
    public void initView(Bundle savedInstanceState) {
        if(isMy){
            activity= (PolicyActivity) getActivity();
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Keeps the adapter the framework asks for in a field, so getMyAdapter and getSelectData
        // work on the same instance that is on screen.
        return policyAdapter = new PolicyAdapter();
    }

    public BaseQuickAdapter getMyAdapter() {
        return policyAdapter;
    }

    @Override
    public void loadData(int page) {
        // Both branches handle responses the same way and differ only in the endpoint and its
        // first flag: false for the feed, true for the user's own items.
        if (!isMy) {
            ApiRepository.getInstance().getPolicy(false, "", !TextUtils.isEmpty(tag) ? tag : "", page)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<PolicyEntity>() {

                        @Override
                        public void _onNext(PolicyEntity coachEntity) {
                            // An empty list replaces a failed or missing result, so the framework
                            // always gets a list on success.
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(coachEntity) && coachEntity.data != null ? coachEntity.data.getDataX() : new ArrayList<>(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(e.getMessage());
                            FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                        }
                    });
        } else {
            ApiRepository.getInstance().getPolicyPublicsh(true, "", !TextUtils.isEmpty(tag) ? tag : "", page)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<PolicyEntity>() {

                        @Override
                        public void _onNext(PolicyEntity coachEntity) {
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(coachEntity) && coachEntity.data != null ? coachEntity.data.getDataX() : new ArrayList<>(), null);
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
     * Lets the host activity trigger a refresh without a reference to the refresh layout.
     */
    public void onRefresh(){
        onRefresh(mRefreshLayout);
    }

    /**
     * Turns the adapter's selected items into policy id strings in the order they were checked,
     * e.g. checking ids 7 then 3 gives ["7", "3"]; with nothing checked it returns an empty list.
     */
    public List<String> getSelectData() {
        List<String> selectData = new ArrayList<>() ;
        for (int i = 0; i <policyAdapter.getSelectedStudentList().size() ; i++) {
            selectData.add(policyAdapter.getSelectedStudentList().get(i).getPolicyId()+"");
        }
        return selectData;
    }

    public class PolicyAdapter extends BaseQuickAdapter<PolicyEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        /**
         * Remembers each row's checkbox state by policy id, so the state comes back when a
         * recycled view is bound to that item again.
         */
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();

        /**
         * Items checked in delete mode, in the order they were checked; unchecking removes the
         * item through its equals.
         */
        private List<PolicyEntity.DataBeanX.DataBean> selectData = new ArrayList<>();

        public PolicyAdapter() {
            super(R.layout.item_policy);
        }

        @Override
        protected void convert(BaseViewHolder helper, PolicyEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_type, item.getScopeName());
            helper.setText(R.id.tv_num, item.getReaded() + "");
            // The publish date is parsed with the pattern yyyy/MM/dd HH:mm:ss and shown as a span
            // relative to now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));
            List<String> fileArray = item.getFileArray();
            // The attachment row is shown with its count only when the item has at least one file;
            // a null or empty list hides it.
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
                    // isMy is tested first, so activity is never read when it is null; in delete
                    // mode a tap toggles the checkbox, which fires the listener set below.
                    if (isMy && activity.isDelete) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        Intent intent = new Intent(mContext, PolicyDetailsActivity.class);
                        intent.putExtra("isZhengche", true);
                        // Passes the whole item to the detail screen; request code 997 is matched
                        // in onActivityResult to decide whether to refresh.
                        intent.putExtra("PolicyEntity.DataBeanX.DataBean", item);

                        startActivityForResult(intent, 997);
                    }
                }
            });


            if (isMy) {
                // A long press asks the activity to show delete mode and rebinds every row so that
                // each one reads the new isDelete value.
                radiusLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        activity.showDelete(true);
                        notifyDataSetChanged();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                // The delete area is visible only while the activity is in delete mode.
                helper.setGone(R.id.ll_delete, !activity.isDelete);
                helper.setGone(R.id.tv_state, false);
                TextView textView = helper.getView(R.id.tv_state);
                textView.setVisibility(View.VISIBLE);
                // Text, text colour and background all come from the same status value through the
                // three helpers below.
                textView.setText(getMessageState(item.getStatus()));
                textView.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(item.getStatus())));
                textView.setBackgroundResource(getMessageStateBg(item.getStatus()));


                // The listener is cleared before setChecked, so restoring a recycled view's state
                // does not run the previous item's listener or change the selection.
                checkBox.setOnCheckedChangeListener(null);
                // An item never toggled has no map entry and shows as unchecked.
                Boolean isCheck = mSelectMap.get(item.getPolicyId());
                if (isCheck == null) {
                    isCheck = false;
                }
                checkBox.setChecked(isCheck);
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    // Records the new state by id so a rebind restores it, and keeps the selection
                    // list in step with it.
                    mSelectMap.put(item.getPolicyId(), isChecked);
                    if (isChecked) {
                        selectData.add(item);
                    } else {
                        selectData.remove(item);
                    }
                });
            }
        }

        public List<PolicyEntity.DataBeanX.DataBean> getSelectedStudentList() {
            return selectData;
        }

        /**
         * Status -1 is pending, any value of 1 or more is passed, and 0 is refused; values below
         * -1 fall through to the default returned at the end.
         */
        private int getMessageStateBg(int notifyType) {
            if (notifyType == -1) {
                //待审核
                return R.drawable.shape_state_blue15;
            } else if (notifyType >= 1) {
                //已通过
                return R.drawable.shape_state_green15;
            } else if (notifyType == 0) {
                //拒绝
                return R.drawable.shape_state_orange15;
            }
            // Unlike the three drawables above, the default here is a colour resource.
            return R.color.blue15;
        }

        private int getMessageStateColor(int notifyType) {
            if (notifyType == -1) {
                //待审核
                return R.color.blue;
            } else if (notifyType >= 1) {
                //已通过
                return R.color.green;
            } else if (notifyType == 0) {
                //拒绝
                return R.color.orange;
            }
            return R.color.blue;
        }

        /**
         * Same mapping as the two helpers above; values below -1 are labelled as pending.
         */
        private String getMessageState(int notifyType) {
            if (notifyType == -1) {
                //待审核
                return "待审核";
            } else if (notifyType >= 1) {
                //已通过
                return "通过";
            } else if (notifyType == 0) {
                //拒绝
                return "拒绝";
            }
            return "待审核";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after returning from the detail screen only for the untagged list; a tagged
        // list keeps its current rows.
        if (requestCode == 997) {
            if( TextUtils.isEmpty(tag)){
                onRefresh(mRefreshLayout);

            }
        }
    }
}
