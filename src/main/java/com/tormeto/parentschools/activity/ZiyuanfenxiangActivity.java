/*
 * Shows resource-sharing content as one tab per tag, with each tab backed by its own
 * ZiyuanfenxiangFragment and bound to a sliding tab layout and view pager. The isMy flag comes
 * from the launching intent and is passed to every fragment. Calling showDelete puts the screen
 * into a delete mode: tabs are locked, a right-hand "删除" text appears, and the back arrow becomes
 * "取消". In that mode the left text leaves delete mode, and the right text runs a confirmation
 * chain. The chain then sends the current tab fragment's selected data to deleteResourceTeacher
 * and, on success, leaves delete mode and refreshes that fragment.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.fragment.ZiyuanfenxiangFragment;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：资源分享
 */
public class ZiyuanfenxiangActivity extends FastTitleActivity {
    TitleBarView titleBar;
    private List<String> resourceTagList = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    /**
     * Read from the "isMy" intent extra in beforeSetContentView, defaulting to false, so it is
     * already set when initView builds the fragments.
     */
    boolean isMy;

    @Override
    public void beforeSetContentView() {
        isMy = getIntent().getBooleanExtra("isMy", false);

    }

    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText("资源分享");

        // The right title text stays hidden until showDelete makes it visible.
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        tvTitleRight.setText("删除");
        tvTitleRight.setVisibility(View.GONE);

        // The left text has two roles: in delete mode it cancels and restores the normal title
        // bar, otherwise it closes the activity.
        titleBar.setOnLeftTextClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isDelete) {
                    isDelete = false;
                    tabLayoutNotice.setEnabled(true);
                    tvTitleRight.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    // The current tab index maps straight into listFragment because initView adds
                    // fragments in the same order as resourceTagList.
                    ZiyuanfenxiangFragment fragment = (ZiyuanfenxiangFragment) listFragment.get(tabLayoutNotice.getCurrentTab());
                    fragment.getMyAdapter().notifyDataSetChanged();

                } else {
                    finish();
                }

            }
        });

        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only acts in delete mode; outside it, the text is also hidden.
                if (isDelete) {
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？", "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int currentSex) {
                            // Confirming the first dialog opens a second identical dialog, and the
                            // deletion runs only after that one is confirmed too.
                            ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？", "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                            confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                            confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm(int currentSex) {
                                    // The fragment is looked up at confirm time; tabs are disabled
                                    // in delete mode, so the current tab is the one the selection
                                    // was made on.
                                    ZiyuanfenxiangFragment fragment = (ZiyuanfenxiangFragment) listFragment.get(tabLayoutNotice.getCurrentTab());

                                    // bindUntilEvent(DESTROY) ties the request to the activity, so
                                    // its result is not delivered after the activity is destroyed.
                                    ApiRepository.getInstance().deleteResourceTeacher(fragment.getSelectData())
                                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                            .subscribe(new FastObserver<BaseEntity>() {
                                                @Override
                                                public void _onNext(BaseEntity entity) {
                                                    // Only a successful response, as judged by
                                                    // DataUtils, leaves delete mode and reloads the
                                                    // list; on failure the screen stays in delete mode
                                                    // with its selection.
                                                    if (DataUtils.getReturnValueData(entity)) {
                                                        isDelete = false;
                                                        tabLayoutNotice.setEnabled(true);
                                                        tvTitleRight.setVisibility(View.GONE);
                                                        titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                                                        titleBar.setLeftText("");

                                                        // The refresh is driven through the fragment's own
                                                        // refresh layout so the list reloads from the server
                                                        // after the deletion.
                                                        fragment.onRefresh(fragment.getIHttpRequestControl().getRefreshLayout());

                                                    }

                                                }
                                            });

                                }
                            });

                        }
                    });


                }
            }
        });


    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_notice_publicsh;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The tag list is shared by reference with MainActivity; its size fixes the number of tabs
        // and fragments, and an empty list yields no tabs.
        resourceTagList = MainActivity.resourceTagList;

        tabLayoutNotice = findViewById(R.id.tabLayout_notice);
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);

        for (int i = 0; i < resourceTagList.size(); i++) {
            listFragment.add(ZiyuanfenxiangFragment.newInstance(true, isMy, resourceTagList.get(i)));

        }

        //绑定Tab和ViewPager
        TabLayoutManager.getInstance()
                .setSlidingTabData(
                        this,
                        tabLayoutNotice
                        ,
                        vpContentFastLib
                        ,
                        resourceTagList
                        ,
                        listFragment);

    }

    public TitleBarView getTitleBar() {
        return titleBar;
    }

    public SlidingTabLayout getTabLayout() {
        return tabLayoutNotice;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Set by showDelete and cleared by the cancel and successful-delete paths; both title click
     * handlers branch on it.
     */
    public boolean isDelete;
    private TextView tvTitleRight;

    /**
     * isShow is ignored and the method always enters delete mode; it relies on initView and
     * setTitleBar having set the tab layout and title views first.
     */
    public void showDelete(boolean isShow) {
        isDelete = true;
        tabLayoutNotice.setEnabled(false);
        tvTitleRight.setVisibility(View.VISIBLE);
        titleBar.setLeftTextDrawable(0);
        titleBar.setLeftText("取消");

    }
}
