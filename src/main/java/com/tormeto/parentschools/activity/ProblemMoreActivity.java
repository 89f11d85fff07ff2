/*
 * Shows a paged list of consultation questions, either the focus questions or the ones the user
 * asked, depending on the isMore intent extra, and lets the user search them from the title bar.
 * The framework's refresh/load base class gets the main adapter from getAdapter and calls loadData
 * for each page. loadData fetches that page with the current search text and, depending on
 * isSearch, either hands the rows to the framework's request control or replaces the search list
 * outright. The title bar's right button toggles search mode, which swaps the title for an inline
 * search box and the main list for rvSearch. Tapping a row in either list opens a details screen,
 * also chosen by isMore, and passes the row in a bundle.
 */
package com.tormeto.parentschools.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastTitleRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;

/**
 * 焦点问题 / 我问过的问题
 */
public class ProblemMoreActivity extends FastTitleRefreshLoadActivity {
    /**
     * isMore picks the data set, the title and the detail screen; isDelete is raised while the
     * clear button empties the box, so the text watcher ignores that change.
     */
    private boolean isMore, isDelete;
    /**
     * Decides whether loadData's result replaces the search list or goes to the paged main list.
     */
    private boolean isSearch;//搜索

    private RecyclerView rvSearch;
    ProblemAdapter problemAdapter;
    private ProblemSearchAdapter problemSearchAdapter;

    /**
     * Sent with every request and used to find the highlight; it starts as an empty string so
     * indexOf and length have a non-null value before any typing.
     */
    private String currentSearch = "";

    @Override
    public void beforeSetContentView() {
        // Defaults to true, so an intent without the extra shows focus questions.
        isMore = getIntent().getBooleanExtra("isMore", true);
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText(isMore ? "焦点问题" : "我问过的");

        // The right text view starts with only a search icon; the toggle below swaps between this
        // icon and the 取消 text.
        TextView textView = titleBarView.getTextView(Gravity.RIGHT);
        /*第二步：设置控件和图标之间的间距*/
        textView.setCompoundDrawablePadding(SizeUtil.dp2px(8));
        /*第三步：设置drawable的border，不写这一步图标无法正确设置*/
        Drawable dra = ContextCompat.getDrawable(mContext, R.drawable.svg_search);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        /*第四步：使用setCompoundDrawables设置图片*/
        textView.setCompoundDrawables(dra, null, null, null);


        LinearLayout centerView = titleBarView.getLinearLayout(Gravity.CENTER);
        // The search box is inflated without a parent, then added to the title bar's centre layout
        // and kept hidden until search mode is turned on.
        RadiusLinearLayout searchView = (RadiusLinearLayout) View.inflate(mContext, R.layout.layout_problem_more_title, null);

        // Fills the centre width at 32dp high, with a 15dp gap before the right button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.dp2px(32));
        layoutParams.rightMargin = SizeUtil.dp2px(15);
        searchView.setLayoutParams(layoutParams);
        searchView.getDelegate().setRadius(SizeUtil.dp2px(50));

        EditText etSearch = searchView.findViewById(R.id.et_content);
        ImageView ivDelete = searchView.findViewById(R.id.iv_delete);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips both updating currentSearch and reloading while isDelete is set.
                if (!isDelete) {
                    currentSearch = s.toString();
                    if (TextUtils.isEmpty(currentSearch)) {
                        ivDelete.setVisibility(View.GONE);
                    } else {
                        ivDelete.setVisibility(View.VISIBLE);
                    }
                    // Each text change reloads from the first page through onRefresh, which
                    // reaches loadData with the new currentSearch. Clearing the box when search
                    // mode is left also passes here, with isSearch already false, so the main list
                    // reloads with an empty search string.
                    onRefresh(mRefreshLayout);
                }
            }
        });

        ivDelete.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The flag wraps setText so the watcher does not fire a request; the search
                // results are emptied directly instead.
                isDelete = true;
                problemSearchAdapter.setNewInstance(new ArrayList<>());
                etSearch.setText("");
                isDelete = false;
            }
        });

        searchView.setVisibility(View.GONE);
        centerView.addView(searchView);

        titleBarView.setOnRightTextClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // isSearch flips first, so every visibility change below reads the new mode.
                isSearch = !isSearch;
                rvSearch.setVisibility(isSearch ? View.VISIBLE : View.GONE);
                titleBarView.getTextView(Gravity.CENTER).setVisibility(isSearch ? View.GONE : View.VISIBLE);
                searchView.setVisibility(isSearch ? View.VISIBLE : View.GONE);

                // Entering search removes the icon and the right button shows 取消. Leaving search
                // clears the box, which reloads the main list through the watcher, empties the
                // search results and restores the icon.
                if (isSearch) {
                    textView.setCompoundDrawables(null, null, null, null);
                } else {
                    etSearch.setText("");
                    problemSearchAdapter.setNewInstance(new ArrayList<>());
                    textView.setCompoundDrawables(dra, null, null, null);
                }
                titleBarView.setRightText(isSearch ? "取消" : "");
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_problem_more;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only the search list is set up here; the main list and its adapter come from the base
        // class through getAdapter.
        rvSearch = findViewById(R.id.rv_search);

        rvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        problemSearchAdapter = new ProblemSearchAdapter();
        problemSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                Bundle bundle = new Bundle();
                // This key must match the one ProblemMoreDetailsActivity reads in
                // beforeSetContentView.
                bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", problemSearchAdapter.getData().get(position));
                if (isMore) {
                    FastUtil.startActivity(mContext, ProblemMoreDetailsActivity.class, bundle);
                } else {
                    FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
                }
            }
        });
        rvSearch.setAdapter(problemSearchAdapter);
    }

    /**
     * Called by the base class for taps on the main list, so the row is read from problemAdapter.
     */
    @Override
    public void onItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", problemAdapter.getData().get(position));
        if (isMore) {
            FastUtil.startActivity(mContext, ProblemMoreDetailsActivity.class, bundle);
        } else {
            FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // A new adapter is built on each call, and the field keeps the latest one so onItemClicked
        // and loadData work on the list that is shown.
        problemAdapter = new ProblemAdapter();
        return problemAdapter;
    }

    @Override
    public void loadData(int page) {
        // Each page is one request, bound to DESTROY so that a response arriving after the
        // activity is destroyed is not delivered to its views.
        ApiRepository.getInstance()
                .getConsultData(!isMore, currentSearch, page, true)
                .compose(this.<ConsultListEntity>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity response) {
                        if (isSearch) {
                            // In search mode the result replaces the whole search list whatever
                            // the page number; a failed return check or null data gives an empty
                            // list rather than null.
                            problemSearchAdapter.setNewInstance(DataUtils.getReturnValueData(response) && response.data != null ? response.data.getData() : new ArrayList<>());
                        } else {
                            // Outside search mode the rows go to the framework's request control,
                            // which updates the main adapter and the refresh and load-more state
                            // for this page.
                            FastManager.getInstance().getHttpRequestControl().
                                    httpRequestSuccess(getIHttpRequestControl(), DataUtils.getReturnValueData(response) && response.data != null ? response.data.getData() : new ArrayList(), null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is shown as a toast and is also passed to the request control
                        // so it can end the refresh or load-more state.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    public class ProblemAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        /**
         * Hold 16dp and 4dp in pixels, used for the outer and in-between card margins.
         */
        int dp15 = SizeUtil.dp2px(16);
        int dp5 = SizeUtil.dp2px(4);

        public ProblemAdapter() {
            super(R.layout.item_problem_more);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ConsultListEntity.DataBeanX.DataBean item) {
            int layoutPosition = holder.getLayoutPosition();
            LinearLayout radiusLinearLayout = holder.getView(R.id.ll_root);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets a 16dp top margin, the last a 16dp bottom margin and every other
            // row 4dp, so adjacent cards sit 8dp apart (4 + 4). With a single row, position 0
            // takes the first branch and ends with a 4dp bottom margin.
            if (layoutPosition == 0) {
                layoutParams.setMargins(dp15, dp15, dp15, dp5);
            } else if (layoutPosition == getItemCount() - 1) {
                layoutParams.setMargins(dp15, dp5, dp15, dp15);
            } else {
                layoutParams.setMargins(dp15, dp5, dp15, dp5);
            }
            radiusLinearLayout.setLayoutParams(layoutParams);

            // The second counter is hidden for the asked-questions list.
            holder.setGone(R.id.tv_jd_num_2, !isMore);

            //焦点问题显示阅读数，我问过的显示创建时间
            if (isMore) {
                holder.setText(R.id.tv_jd_num_1, item.getReaded() + "");
            } else {
                holder.setText(R.id.tv_jd_num_1, item.getCreateDate() + "");
            }

            holder.setText(R.id.tv_jd_1, item.getTitle());
        }
    }

    public class ProblemSearchAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public ProblemSearchAdapter() {
            super(R.layout.item_problem_search);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ConsultListEntity.DataBeanX.DataBean item) {
            // Only the first occurrence is coloured: for the title "ab cab" and the search "ab",
            // characters 0 to 2 turn blue. An empty search gives index 0 and a zero-length span,
            // so nothing is coloured.
            int str = item.getTitle().indexOf(currentSearch);
            if (str != -1) {
                SpannableString stringBuilder = new SpannableString(item.getTitle());
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#3180FE"));
                stringBuilder.setSpan(greenSpan, str, str + currentSearch.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                TextView textView = holder.getView(R.id.tv_title);
                textView.setText(stringBuilder);
            } else {
                // The plain setText is needed because recycled rows may still hold a coloured span
                // from an earlier item.
                holder.setText(R.id.tv_title, item.getTitle());
            }
        }
    }
}
