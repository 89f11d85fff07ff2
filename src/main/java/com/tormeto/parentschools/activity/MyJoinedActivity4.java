/*
 * Shows a paged list of consultation entries for the "咨询" screen, using the
 * FastTitleRefreshLoadActivity base, which takes its list adapter from getAdapter and asks
 * loadData for each page. Each response is reduced to a list, or to an empty list when the return
 * check fails or data is missing. That list goes to the library's HTTP request control together
 * with this screen's IHttpRequestControl. Tapping a row opens ProblemMyDetailsActivity with
 * request code 990. If that screen returns isRefresh true, the list is reloaded from the first
 * page.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJoinedActivity4 extends FastTitleRefreshLoadActivity {
    private LinearLayout bg;
    private TitleBarView titleBar;

    @Override
    public void beforeSetContentView() {
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText("咨询");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_join;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The root layout gets a white background, replacing whatever the layout file sets.
        bg = findViewById(R.id.ll_bg);
        bg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    ProblemAdapter problemAdapter;

    @Override
    public BaseQuickAdapter getAdapter() {
        // The adapter is kept in a field so that onItemClicked can index the same data the list
        // shows.
        problemAdapter = new ProblemAdapter();
        return problemAdapter;
    }


    @Override
    public void loadData(int page) {

        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so late
        // responses never reach a destroyed screen.
        ApiRepository.getInstance().getConsultExpertData2(page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity consultListEntity) {
                        // The nested ternary yields data.getData() only when DataUtils accepts the
                        // return value and data is non-null. In every other case it yields an
                        // empty list, so a rejected response ends the page as empty rather than as
                        // an error.
                        FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(consultListEntity) ? consultListEntity.data != null ? consultListEntity.data.getData() : new ArrayList() : new ArrayList(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is toasted first, then the error is reported so the request
                        // control can finish the refresh or load-more state.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }


    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        ConsultListEntity.DataBeanX.DataBean dataBean = problemAdapter.getData().get(position);
        Intent intent = new Intent(mContext, ProblemMyDetailsActivity.class);
        intent.putExtra("isExpert", true);
        intent.putExtra("isTodo", false);
        intent.putExtra("ConsultListEntity.DataBeanX.DataBean", dataBean);
        // Request code 990 is the only code onActivityResult reacts to.
        startActivityForResult(intent, 990);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, such as when the detail screen is closed without setting a result,
        // skips the refresh.
        if (requestCode == 990 && data != null && data.getBooleanExtra("isRefresh", false)) {
            onRefresh(mRefreshLayout);
        }
    }

    /**
     * LoadMoreModule turns on the base adapter's load-more support, which the paged loadData
     * relies on.
     */
    public class ProblemAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        private Map<Integer, Boolean> mSelectMap = new HashMap<>();
        private List<ConsultListEntity.DataBeanX.DataBean> selectData = new ArrayList<>();

        public ProblemAdapter() {
            super(R.layout.item_problem_more);
        }

        int dp15 = SizeUtil.dp2px(16);
        int dp5 = SizeUtil.dp2px(5);

        @Override
        protected void convert(BaseViewHolder helper, ConsultListEntity.DataBeanX.DataBean item) {
            int position = helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            // The delete area shows only while the activity's isDelete flag is true.
            helper.setGone(R.id.ll_delete, !isDelete);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets a dp15 top margin and the last row a dp15 bottom margin, with dp5
            // between rows. With a single item, position 0 matches the first branch, so its bottom
            // margin is dp5.
            if (position == 0) {
                layoutParams.setMargins(dp15, dp15, dp15, dp5);
            } else if (position == getItemCount() - 1) {
                layoutParams.setMargins(dp15, dp5, dp15, dp15);
            } else {
                layoutParams.setMargins(dp15, dp5, dp15, dp5);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);
            helper.setGone(R.id.tv_jd_num_2, true);
            // Concatenating with "" turns the creation date into text whatever its type, and a
            // null date shows as "null".
            helper.setText(R.id.tv_jd_num_1, item.getCreateDate() + "");
            helper.setText(R.id.tv_jd_1, item.getTitle());
        }


    }

    private boolean isSelectAll;
    private TextView tvShanchu;
    private boolean isDelete;
    private TextView tvQuanxuan;
    private TextView tvCancel;

    private void deleteNotice(int newId, int pos) {
        List<String> data = new ArrayList<>();
        data.add(newId + "");
    }
}
