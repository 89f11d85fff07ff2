/*
 * initView builds two parallel lists, tab titles and page fragments, and puts the pages into a
 * pager. setTitleBar later turns the titles into a segment bar in the title and keeps tab and
 * pager in step in both directions. setTitleBar reads titles, so it needs initView to have run
 * first; with titles still null, titles.toArray would throw. For a logged-in user, initView also
 * claims a once-a-day growth point: a per-date flag stored through SPUtil stops repeats, and
 * success shows a confirmation dialog.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SPUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.tab.SegmentTabLayout;
import com.aries.ui.view.tab.listener.OnTabSelectListener;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.blankj.utilcode.util.TimeUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 首页: segment tabs in the title bar over a pager of the home pages. The first page
 * depends on the user: the guest home, the expert home, or the home of logged-in parents and
 * teachers. Then come 直播, 视频课, 家长课堂 and, when the menu has menu_consult, 咨询.
 */
public class AHomeFragment extends FastTitleFragment {

    /**
     * Shared state: initView sets its adapter, and setTitleBar links it to the tabs.
     */
    private CustomViewPager vpContentFastLib;
    /**
     * Index-aligned with the pages list in initView: titles.get(i) labels page i, so every title
     * added must be matched by one page.
     */
    private List<String> titles;

    /**
     * The arguments Bundle stays empty; which pages appear depends on App and MainActivity state
     * when initView runs, not on arguments.
     */
    public static AHomeFragment newInstance() {
        AHomeFragment fragment = new AHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_parent_class;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // titles and pages grow in step, so there are four tabs, or five with the consult menu.
        titles = new ArrayList<>();
        List<Fragment> pages = new ArrayList<>();
        titles.add("首页");
        // App.isLogin is tested first, so App.user is read only for a logged-in user; any user
        // type other than exactly "专家" gets HomeFragment2.
        if (!App.isLogin) {
            pages.add(AHomeFragment1a.newInstance());
        } else if (App.user.getUser().getUserType().equals("专家")) {
            pages.add(HomeExpertFragment.newInstance());
        } else {
            pages.add(HomeFragment2.newInstance());
        }
        titles.add("直播");
        pages.add(AHomeFragment2a.newInstance());
        titles.add("视频课");
        pages.add(AHomeFragment3.newInstance());
        titles.add("家长课堂");
        pages.add(ParentClassFragment.newInstance());
        // Read only when initView runs, so a later change to menuList adds or removes the 咨询 tab
        // only after the view is built again.
        if (MainActivity.menuList.contains("menu_consult")) {
            titles.add("咨询");
            pages.add(AHomeFragment4.newInstance());
        }

        // The daily check-in runs when a logged-in user's 首页 tab opens, whichever page it shows.
        if (App.isLogin) {
            getQiandao();
        }
        // Set here before setTitleBar uses it to wire the tab listeners.
        vpContentFastLib = mContentView.findViewById(R.id.vp_contentFastLib);
        // Pages are built only when they or a neighbour are shown: the course page reads
        // MainActivity's tag lists, which arrive after this tab is created.
        vpContentFastLib.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Returns the instance built in initView instead of a new one, so every request for a
            // position gets the same fragment object.
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                // Always equal to titles.size(), so the tab bar and the pager have the same count.
                return pages.size();
            }
        });
    }

    /**
     * 签到加分
     */
    private void getQiandao() {
        // The yyyy-MM-dd format makes the key change at local midnight, e.g. "###2020-01-01".
        String nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        // The key holds today's date, so check-in is tried at most once per calendar day on this
        // device. The flag is written only on success, so a failed request is tried again the next
        // time this tab opens.
        boolean isQiandao = (boolean) SPUtil.get(mContext, "###" + nowString, false);
        if (!isQiandao) {
            // Issued only when the user is logged in (see initView) and today's flag is not yet
            // stored.
            ApiRepository.getInstance().addGrowth(0, 0)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {
                        @Override
                        public void _onNext(BaseEntity entity) {
                            // The flag is stored before the dialog is shown, so the day counts as
                            // done even if the dialog does not appear.
                            SPUtil.put(mContext, "###" + nowString, true);
                            final ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("您已签到成功", "成长值+1", false, R.mipmap.ic_qiandao);
                            confirmEvaluationDialog.show(getFragmentManager(), "");
                            confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm(int currentSex) {
                                    // The listener's int argument is not used; confirming only
                                    // closes the dialog.
                                    confirmEvaluationDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // super.onError keeps FastObserver's own error handling;
                            // String.valueOf writes "null" when the message is null, instead of
                            // passing null to the logger.
                            super.onError(e);
                            LoggerManager.e(String.valueOf(e.getMessage()));
                        }
                    });
        }
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The left and right slots are cleared, so only the centred segment bar shows.
        titleBar.getLinearLayout(Gravity.LEFT).removeAllViews();
        titleBar.getLinearLayout(Gravity.RIGHT).removeAllViews();
        LinearLayout center = titleBar.getLinearLayout(Gravity.CENTER);
        center.removeAllViews();
        View titleView = View.inflate(mContext, R.layout.layout_parent_class_title, null);
        // A fixed 300 by 32 dp, converted to pixels for the screen's density.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtil.dp2px(300), SizeUtil.dp2px(32)));
        center.addView(titleView);

        SegmentTabLayout tabLayout = titleView.findViewById(R.id.tabLayout);
        // Tab i shows titles.get(i), at the same index as pager page i, which both listeners below
        // depend on.
        tabLayout.setTabData(titles.toArray(new String[0]));
        // Tab taps move the pager and swipes move the tab.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping the tab that is already selected goes to onTabReselect, which does
                // nothing.
                vpContentFastLib.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vpContentFastLib.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }
}
