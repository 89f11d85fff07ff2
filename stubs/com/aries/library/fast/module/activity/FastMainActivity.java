// Stand-in for the app framework's FastMainActivity (com.aries.library.fast.module.activity): own code written from
// the app's callers.
package com.aries.library.fast.module.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aries.library.fast.entity.FastTabEntity;
import com.aries.ui.view.tab.CommonTabLayout;
import com.aries.ui.view.tab.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a page container (root id ll_root) above a bottom CommonTabLayout built from
 * getTabList(). Tab i shows page i; pages are added once and then shown or hidden.
 */
public abstract class FastMainActivity extends FastBaseActivity {

    private static final String STATE_TAB = "fast_main_tab";
    private static final String TAG_PAGE = "fast_main_page_";
    /** A fixed framework id, so restored pages find their container again. */
    private static final int CONTAINER_ID = android.R.id.tabcontent;

    private final List<Fragment> mPages = new ArrayList<>();
    private CommonTabLayout mTabLayout;
    private int mCurrentTab = -1;

    public abstract List<FastTabEntity> getTabList();

    public void setTabLayout(CommonTabLayout tabLayout) {
    }

    @Override
    public int getContentLayout() {
        // Returns 0 in this stub, where fastCreateContentView builds the page container and the
        // tab bar in code instead; the library's FastMainActivity gives a layout resource of its
        // own here.
        return 0;
    }

    @Override
    View fastCreateContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int rootId = getResources().getIdentifier("ll_root", "id", getPackageName());
        if (rootId != 0) {
            root.setId(rootId);
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mTabLayout = new CommonTabLayout(this);
        root.addView(mTabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    void fastOnContentReady(View content) {
        FragmentManager manager = getSupportFragmentManager();
        List<FastTabEntity> tabs = getTabList();
        for (int i = 0; i < tabs.size(); i++) {
            FastTabEntity tab = tabs.get(i);
            Fragment restored = manager.findFragmentByTag(TAG_PAGE + i);
            mPages.add(restored != null ? restored : tab.getFragment());
            mTabLayout.addTab(tab.getTitle(), tab.getUnselectedIcon(), tab.getSelectedIcon());
        }
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showPage(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        setTabLayout(mTabLayout);
    }

    @Override
    void fastOnViewReady(Bundle savedInstanceState) {
        int tab = savedInstanceState != null ? savedInstanceState.getInt(STATE_TAB, 0) : 0;
        if (tab >= mPages.size()) {
            tab = 0;
        }
        if (!mPages.isEmpty()) {
            mTabLayout.setCurrentTab(tab);
            showPage(tab);
        }
    }

    private void showPage(int position) {
        if (position == mCurrentTab || position < 0 || position >= mPages.size()) {
            return;
        }
        mCurrentTab = position;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mPages.size(); i++) {
            Fragment page = mPages.get(i);
            if (i == position) {
                if (!page.isAdded()) {
                    transaction.add(CONTAINER_ID, page, TAG_PAGE + i);
                }
                transaction.show(page);
            } else if (page.isAdded()) {
                transaction.hide(page);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, Math.max(mCurrentTab, 0));
    }
}
