/*
 * Builds the expert home screen: a title bar with a message bell, a card previewing the first
 * consult entry, and two tabs over a pager holding two ExpertTodoFragment pages created with true
 * and false. Tapping a tab restyles both tabs and moves the pager, and isTodo records the current
 * tab so that tapping it again does nothing. One request fills the preview card when the view is
 * built, and another sets the unread dot when the title bar is set up. The pages are children of
 * this fragment, and shuaXinData walks them to refresh each one.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.MessageActivity;
import com.tormeto.parentschools.activity.ProblemMoreActivity;
import com.tormeto.parentschools.activity.ProblemMoreDetailsActivity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.entity.MessageUnreadEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * description:名师主页
 */
public class HomeExpertFragment extends FastTitleFragment {

    /**
     * Holds the two pages in pager order: index 0 for the first tab and index 1 for the second.
     * The adapter hands out these same instances.
     */
    private List<Fragment> list;
    private TextView tvContent;
    private TextView tvNum;
    private RadiusTextView tvTodo;
    private RadiusTextView tvTodoed;
    private CustomViewPager cvp;
    /**
     * True while the first tab and page 0 are selected, matching the pager's starting page. Each
     * tab listener acts only when this says the other tab is current, and then flips it.
     */
    private boolean isTodo = true;
    private LinearLayout llMore;
    private LinearLayout llTab;
    private RadiusLinearLayout llContent;
    private LinearLayout llRoot;

    /**
     * An empty bundle is still attached, so getArguments returns a bundle rather than null.
     */
    public static HomeExpertFragment newInstance() {

        Bundle args = new Bundle();

        HomeExpertFragment fragment = new HomeExpertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the message bell is added, as on the home of parents and teachers: its dot shows when
     * message/unread reports more than zero, and a tap opens the messages.
     */
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Inflated without a parent, so its 21dp square size comes from the LayoutParams passed to
        // addView below.
        View messageView = View.inflate(mContext, R.layout.layout_main_title_right, null);
        titleBar.getLinearLayout(Gravity.RIGHT).addView(messageView, new LinearLayout.LayoutParams(SizeUtil.dp2px(21), SizeUtil.dp2px(21)));
        // The listener sits on the whole right-hand container, so a tap anywhere in it opens the
        // messages screen.
        titleBar.getLinearLayout(Gravity.RIGHT).setOnClickListener(v -> FastUtil.startActivity(mContext, MessageActivity.class));
        ApiRepository.getInstance().getMessageUnread()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<MessageUnreadEntity>() {
                    @Override
                    public void _onNext(MessageUnreadEntity entity) {
                        // The dot shows only for a reply that passes the return-value check with a
                        // count above zero; any other reply hides it.
                        boolean unread = DataUtils.getReturnValueData(entity) && entity.data > 0;
                        messageView.findViewById(R.id.tv_message_flag).setVisibility(unread ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home_expert;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llRoot = mContentView.findViewById(R.id.ll_root);
        llMore = mContentView.findViewById(R.id.ll_more);
        llContent = mContentView.findViewById(R.id.ll_content);
        tvContent = mContentView.findViewById(R.id.tv_content);
        tvNum = mContentView.findViewById(R.id.tv_num);
        llTab = mContentView.findViewById(R.id.ll_tab);
        tvTodo = mContentView.findViewById(R.id.tv_todo);
        tvTodoed = mContentView.findViewById(R.id.tv_todoed);
        cvp = mContentView.findViewById(R.id.cvp);
        // The branch restyles the tabs only when switching to the first tab: the chosen tab gets a
        // white background and blue text, and the other gets a transparent background and blue60
        // text.
        tvTodo.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (!isTodo) {
                    ((RadiusTextViewDelegate) tvTodo.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))).setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    ((RadiusTextViewDelegate) tvTodoed.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))).setTextColor(ContextCompat.getColor(mContext, R.color.blue60));
                    // Page 0 is the ExpertTodoFragment created with true below.
                    cvp.setCurrentItem(0);
                    isTodo = true;
                }
            }
        });
        // With only two pages, a limit of 2 keeps both attached, so switching tabs never
        // re-creates either one.
        cvp.setOffscreenPageLimit(2);
        tvTodoed.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (isTodo) {
                    ((RadiusTextViewDelegate) tvTodo.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))).setTextColor(ContextCompat.getColor(mContext, R.color.blue60));
                    ((RadiusTextViewDelegate) tvTodoed.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))).setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    // Page 1 is the page created with false; the styles mirror the first listener.
                    cvp.setCurrentItem(1);
                    isTodo = false;
                }
            }
        });
        llMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMore", true);
                FastUtil.startActivity(mContext, ProblemMoreActivity.class, bundle);
            }
        });
        // The pages are created once per view creation, and each is given the tab view that
        // belongs to it.
        list = new ArrayList<>();
        list.add(ExpertTodoFragment.newInstance(true, tvTodo));
        list.add(ExpertTodoFragment.newInstance(false, tvTodoed));
        // Built on the child fragment manager, so the pages become children of this fragment.
        cvp.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances held in list.
                return list.get(position);
            }

            @Override
            public int getCount() {
                // Two pages, one per tab.
                return list.size();
            }
        });
        // The preview card is loaded once per view creation; shuaXinData does not reload it.
        getProblemData();
    }

    private void getProblemData() {
        // Requests consult data with the fixed arguments (false, "", 1, false); only the first
        // entry of the reply is shown.
        ApiRepository.getInstance().getConsultData(false, "", 1, false)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity entity) {
                        // A reply that fails the check, or has no data, or has an empty list hides
                        // the whole card; otherwise the card shows the first entry's title and
                        // read count.
                        if (DataUtils.getReturnValueData(entity) && entity.data != null && entity.data.getData().size() > 0) {
                            ConsultListEntity.DataBeanX.DataBean dataBean = entity.data.getData().get(0);
                            tvContent.setText(dataBean.getTitle());
                            // Concatenation turns the read count into text for setText.
                            tvNum.setText("" + dataBean.getReaded());
                            // The click listener is set only when there is an entry, and it
                            // captures that entry to pass as a Serializable extra to the details
                            // screen.
                            llContent.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", dataBean);
                                    FastUtil.startActivity(mContext, ProblemMoreDetailsActivity.class, bundle);
                                }
                            });

                        } else {
                            llContent.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request only a toast appears; the card is neither filled nor
                        // hidden.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Refreshes both pages through their own refresh layouts: the pages the pager holds, which are
     * the ones the system re-created after a restart. Called when a details screen reports a change.
     */
    public void shuaXinData() {
        // Each child is cast to ExpertTodoFragment, the type of both pages added in initView.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            ExpertTodoFragment fragment = (ExpertTodoFragment) page;
            // Each page is refreshed with its own refresh layout, taken from its request control.
            fragment.onRefresh(fragment.getIHttpRequestControl().getRefreshLayout());
        }
    }
}
