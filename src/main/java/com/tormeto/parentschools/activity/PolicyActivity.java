/*
 * Lists shared policies in tabs, with one PolicyPublicshFragment per tag in
 * MainActivity.policyTagList, on a sliding tab layout and custom pager. showDelete switches the
 * screen into a delete mode: tabs are disabled, a right-hand "删除" action appears and the back icon
 * becomes "取消". In delete mode, the left action only leaves the mode. The right action confirms,
 * sends the current fragment's selection to deletePolicyTeacher, and on success leaves the mode
 * and refreshes that fragment. Tab index and listFragment index match, and both title-bar
 * listeners use that to find the current fragment.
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
import com.tormeto.parentschools.fragment.PolicyPublicshFragment;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class PolicyActivity extends FastTitleActivity {

    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;
    private List<String> courseTagList = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    private TextView tvTitleRight;
    TitleBarView titleBar;
    /**
     * Read in beforeSetContentView so it is set before initView passes it to each fragment.
     */
    boolean isMy;
    @Override
    public void beforeSetContentView() {
        isMy=getIntent().getBooleanExtra("isMy",false);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar=titleBar;
        titleBar.setTitleMainText("政策分享");
        tvTitleRight = titleBar.getTextView(Gravity.RIGHT);
        tvTitleRight.setText("删除");
        // Hidden until showDelete enters delete mode.
        tvTitleRight.setVisibility(View.GONE);
        titleBar.setOnLeftTextClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Cancel path: undoes exactly what showDelete changed, then redraws the current
                // fragment's list without deleting anything.
                if (isDelete) {
                    isDelete = false;
                    tabLayoutNotice.setEnabled(true);
                    tvTitleRight.setVisibility(View.GONE);
                    titleBar.setLeftTextDrawable(R.drawable.fast_ic_back);
                    titleBar.setLeftText("");
                    // The cast holds because initView fills listFragment only with
                    // PolicyPublicshFragment instances.
                    PolicyPublicshFragment fragment = (PolicyPublicshFragment) listFragment.get(tabLayoutNotice.getCurrentTab());
                    fragment.getMyAdapter().notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        });
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only in delete mode; outside it the view is also GONE.
                if (isDelete) {
                    ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("确定删除？", "删除后将不可恢复", "确定", true, R.mipmap.ic_delete_title);
                    confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                    confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm(int currentSex) {
                            // Looked up when the user confirms, using the tab selected at that
                            // moment.
                            PolicyPublicshFragment fragment = (PolicyPublicshFragment) listFragment.get(tabLayoutNotice.getCurrentTab());
                            // bindUntilEvent(DESTROY) drops the response if the screen is
                            // destroyed before it arrives.
                            ApiRepository.getInstance().deletePolicyTeacher(fragment.getSelectData())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new FastObserver<BaseEntity>() {
                                        @Override
                                        public void _onNext(BaseEntity baseEntity) {

                                            // Delete mode is left only when the server reports
                                            // success; otherwise the selection and mode stay so
                                            // the user can retry or cancel.
                                            if(DataUtils.getReturnValueData(baseEntity)){
                                                PolicyActivity.this.isDelete=false;
                                                tabLayoutNotice.setEnabled(true);
                                                tvTitleRight.setVisibility(View.GONE);
                                                titleBar.setLeftTextDrawable( R.drawable.fast_ic_back);
                                                titleBar.setLeftText("");
                                                // Reloads the fragment's list through its refresh
                                                // layout so the deleted items disappear.
                                                fragment.onRefresh(fragment.getIHttpRequestControl().getRefreshLayout());
                                            }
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
        // Shares MainActivity's list itself, so tab titles and fragments follow its order: with
        // three tags, tab 1 is listFragment.get(1).
        courseTagList=MainActivity.policyTagList;
        tabLayoutNotice = findViewById(R.id.tabLayout_notice);
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);
        for (int i = 0; i < courseTagList.size(); i++) {
            listFragment.add(PolicyPublicshFragment.newInstance(true,isMy,courseTagList.get(i)));
        }
        TabLayoutManager.getInstance().setSlidingTabData(this, tabLayoutNotice, vpContentFastLib, courseTagList, listFragment);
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
     * Read by both title-bar listeners to tell delete mode from normal mode.
     */
    public boolean isDelete;
    /**
     * Enters delete mode unconditionally; setLeftTextDrawable(0) removes the back icon so only
     * "取消" shows on the left.
     */
    public void showDelete(boolean b) {
        isDelete = true;
        tabLayoutNotice.setEnabled(false);
        tvTitleRight.setVisibility(View.VISIBLE);
        titleBar.setLeftTextDrawable(0);
        titleBar.setLeftText("取消");
    }
}
