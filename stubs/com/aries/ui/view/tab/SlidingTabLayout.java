// Stand-in for the widget library's SlidingTabLayout (com.aries.ui.view.tab): own code written from the app's
// callers.
package com.aries.ui.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Scrollable row of titles for a ViewPager, with a sliding indicator under the current one.
 * A tap moves the pager (ignored while the layout is disabled); a page change moves the tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Delegate mDelegate = new Delegate();
    private final int mSelectedColor;
    private ViewPager mViewPager;
    private int mCurrentTab;
    private int mScrollTab;
    private float mScrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    /**
     * In this stub, attrs go only to HorizontalScrollView, while the library's tab layouts also
     * read their own styling attributes, such as indicator and text colours, from them.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mSelectedColor = TabColors.selected(context);
        mIndicatorPaint.setColor(mSelectedColor);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Layout options. */
    public Delegate getDelegate() {
        return mDelegate;
    }

    /** Shows one tab per title and follows the pager. */
    public void setViewPager(ViewPager viewPager, List<String> titles) {
        mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setSingleLine(true);
            int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            mTabsContainer.addView(tab);
        }
        layoutTabs();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrollTab = position;
                mScrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        mScrollTab = viewPager.getCurrentItem();
        mScrollOffset = 0;
        setCurrentTab(viewPager.getCurrentItem());
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        mCurrentTab = position;
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? mSelectedColor : TabColors.UNSELECTED);
        }
        View tab = mTabsContainer.getChildAt(position);
        post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
        invalidate();
    }

    private void onTabClick(int position) {
        if (isEnabled()) {
            setCurrentTab(position);
        }
    }

    private void layoutTabs() {
        boolean equal = mDelegate.mTabSpaceEqual;
        setFillViewport(equal);
        int padding = TabColors.dp(getContext(), 15);
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.setPadding(padding, 0, padding, 0);
            tab.setLayoutParams(equal
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (count == 0 || mScrollTab >= count) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mScrollTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mScrollOffset > 0 && mScrollTab + 1 < count) {
            View next = mTabsContainer.getChildAt(mScrollTab + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        float inset = (right - left) / 4;
        int height = TabColors.dp(getContext(), 2);
        canvas.drawRect(left + inset, getHeight() - height, right - inset, getHeight(), mIndicatorPaint);
    }

    /** Layout options of a SlidingTabLayout. */
    public class Delegate {
        private boolean mTabSpaceEqual;

        /** true: tabs share the width equally; false: each tab is as wide as its title. */
        public Delegate setTabSpaceEqual(boolean tabSpaceEqual) {
            mTabSpaceEqual = tabSpaceEqual;
            layoutTabs();
            return this;
        }
    }
}
