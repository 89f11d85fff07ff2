// Stand-in for the app framework's title bar support of its title screens (com.aries.library.fast.module):
// own code written from the app's callers.
package com.aries.library.fast.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;

/**
 * Uses the TitleBarView with id titleBar_headFastLib that the content already holds, or puts a
 * new one above the content.
 */
public class FastTitleDelegate {

    public final TitleBarView titleBar;
    public final View rootView;

    public FastTitleDelegate(Context context, View content) {
        int titleId = context.getResources().getIdentifier("titleBar_headFastLib", "id", context.getPackageName());
        View found = titleId != 0 ? content.findViewById(titleId) : null;
        if (found instanceof TitleBarView) {
            titleBar = (TitleBarView) found;
            rootView = content;
            return;
        }
        titleBar = new TitleBarView(context);
        if (titleId != 0) {
            titleBar.setId(titleId);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        root.addView(content, params);
        rootView = root;
    }

    /** An activity bar: back arrow on the left that goes back. */
    public void setBackAction(Context context, View.OnClickListener back) {
        int backId = context.getResources().getIdentifier("fast_ic_back", "drawable", context.getPackageName());
        titleBar.setLeftTextDrawable(backId);
        titleBar.setOnLeftTextClickListener(back);
    }

    /** Hides a bar that its screen left without text, icons or views of its own. */
    public void hideIfUnused() {
        if (isBlank(titleBar.getTextView(Gravity.CENTER))
                && isBlank(titleBar.getTextView(Gravity.LEFT))
                && isBlank(titleBar.getTextView(Gravity.RIGHT))
                && onlyHolds(titleBar.getLinearLayout(Gravity.LEFT), titleBar.getTextView(Gravity.LEFT))
                && onlyHolds(titleBar.getLinearLayout(Gravity.CENTER), titleBar.getTextView(Gravity.CENTER))
                && onlyHolds(titleBar.getLinearLayout(Gravity.RIGHT), titleBar.getTextView(Gravity.RIGHT))) {
            titleBar.setVisibility(View.GONE);
        }
    }

    private static boolean isBlank(TextView textView) {
        if (textView.getText().length() > 0) {
            return false;
        }
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                return false;
            }
        }
        return true;
    }

    private static boolean onlyHolds(ViewGroup group, View child) {
        return group.getChildCount() == 1 && group.getChildAt(0) == child;
    }
}
