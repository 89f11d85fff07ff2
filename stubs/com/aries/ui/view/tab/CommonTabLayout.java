// Stand-in for the widget library's CommonTabLayout (com.aries.ui.view.tab): own code written from the app's
// callers.
package com.aries.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.aries.ui.view.tab.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: each tab an icon over a title; the selected tab shows its selected icon and
 * the accent colour.
 */
public class CommonTabLayout extends LinearLayout {

    private final List<int[]> mIcons = new ArrayList<>();
    private final int mSelectedColor;
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * In this stub, attrs go only to LinearLayout, while the library's tab layouts also read their
     * own styling attributes, such as indicator and text colours, from them.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mSelectedColor = TabColors.selected(context);
    }

    /** Adds a tab with its icons when not selected and selected. */
    public void addTab(CharSequence title, int unselectedIcon, int selectedIcon) {
        Context context = getContext();
        int position = getChildCount();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = TabColors.dp(context, 5);
        tab.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(context);
        int size = TabColors.dp(context, 24);
        tab.addView(icon, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setGravity(Gravity.CENTER);
        tab.addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(v -> onTabClick(position));
        mIcons.add(new int[]{unselectedIcon, selectedIcon});
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        updateTab(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** Selects a tab without calling the listener. */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        int previous = mCurrentTab;
        mCurrentTab = position;
        updateTab(previous);
        updateTab(position);
    }

    private void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    private void updateTab(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        boolean selected = position == mCurrentTab;
        LinearLayout tab = (LinearLayout) getChildAt(position);
        int iconRes = mIcons.get(position)[selected ? 1 : 0];
        ((ImageView) tab.getChildAt(0)).setImageDrawable(iconRes != 0
                ? AppCompatResources.getDrawable(getContext(), iconRes) : null);
        ((TextView) tab.getChildAt(1)).setTextColor(selected ? mSelectedColor : TabColors.UNSELECTED);
    }
}
