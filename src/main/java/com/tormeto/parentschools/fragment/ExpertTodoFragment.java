/*
 * Lists expert consultations that are either still to handle or already handled, chosen by isTodo.
 * Each successful load also writes the total count into a label, tvTodo, that sits in the parent's
 * view. A tap opens ProblemMyDetailsActivity as an expert with the isTodo flag and the tapped
 * item. When that screen returns isRefresh, the parent, which must be a HomeExpertFragment, is
 * told to reload through shuaXinData.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.ProblemMyDetailsActivity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;

public class ExpertTodoFragment extends FastRefreshLoadFragment {

    private boolean isTodo;
    /**
     * Count label on the parent; loadData writes into it on every success.
     */
    private RadiusTextView tvTodo;

    public ExpertTodoFragment() {
    }

    /**
     * Holds the label directly. When the system re-creates the fragment it uses the no-argument
     * constructor, so tvTodo is null and beforeSetContentView finds the label again.
     */
    public ExpertTodoFragment(RadiusTextView tvTodo) {
        this.tvTodo = tvTodo;
    }

    public static ExpertTodoFragment newInstance(boolean isTodo, RadiusTextView tvTodo) {
        Bundle args = new Bundle();
        ExpertTodoFragment fragment = new ExpertTodoFragment(tvTodo);
        args.putBoolean("isTodo", isTodo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // isTodo also picks which label id is looked up on the parent, tv_todo or tv_todoed.
        isTodo = getArguments().getBoolean("isTodo");
        if (tvTodo == null) {
            // Re-created by the system: the label is found again in the host's view.
            tvTodo = getParentFragment().getView().findViewById(isTodo ? R.id.tv_todo : R.id.tv_todoed);
        }
        onHiddenChanged(false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item straight from the adapter's data list at the tapped position.
        ConsultListEntity.DataBeanX.DataBean dataBean = expertTodoAdapter.getData().get(position);
        Intent intent = new Intent(mContext, ProblemMyDetailsActivity.class);
        // Both branches set the same three extras and differ only in the isTodo value.
        if (isTodo) {
            intent.putExtra("isExpert", true);
            intent.putExtra("isTodo", true);
            intent.putExtra("ConsultListEntity.DataBeanX.DataBean", dataBean);
        } else {
            intent.putExtra("isExpert", true);
            intent.putExtra("isTodo", false);
            intent.putExtra("ConsultListEntity.DataBeanX.DataBean", dataBean);
        }
        // 990 is the code onActivityResult checks for.
        startActivityForResult(intent, 990);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast requires the parent to be a HomeExpertFragment; the parent reload handles the
        // refresh instead of this list.
        if (requestCode == 990 && data != null && data.getBooleanExtra("isRefresh", false)) {
            ((HomeExpertFragment) getParentFragment()).shuaXinData();
        }
    }

    private ExpertTodoAdapter expertTodoAdapter;

    public class ExpertTodoAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public ExpertTodoAdapter() {
            super(R.layout.item_expert_todo);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConsultListEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            // The member name is shown through DataUtils.getTypeName rather than directly.
            helper.setText(R.id.tv_name, DataUtils.getTypeName(item.getMemberName()));
            // createDate must match "yyyy/MM/dd HH:mm:ss"; it is shown as a friendly span relative
            // to now.
            helper.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss")));
        }

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return expertTodoAdapter = new ExpertTodoAdapter();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return true;
    }

    @Override
    public void loadData(int page) {
        ApiRepository.getInstance().getConsultExpertData(isTodo, page).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new FastObserver<ConsultListEntity>() {
            @Override
            public void _onNext(ConsultListEntity entity) {
                if (entity.data != null) {
                    // Writes the label as status text, a dot and the server count, e.g. count 3
                    // gives "待处理·3". This runs before the check on the return value.
                    tvTodo.setText((isTodo ? "待处理" : "已处理") + "·" + entity.data.getCount());
                }
                // Falls back to an empty list when the check fails or data is null.
                FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList(), null);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(e.getMessage());
                FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
            }
        });
    }
}
