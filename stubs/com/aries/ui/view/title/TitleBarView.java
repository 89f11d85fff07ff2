// Stand-in for the widget library's TitleBarView (com.aries.ui.view.title): own code written from the app's callers.
package com.aries.ui.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar: a left, a centre and a right LinearLayout, each holding a TextView, over a bottom
 * divider. The background is a white drawable of its own unless another is set.
 */
public class TitleBarView extends LinearLayout {

    private final LinearLayout mLeftLayout;
    private final LinearLayout mCenterLayout;
    private final LinearLayout mRightLayout;
    private final TextView mLeftTextView;
    private final TextView mTitleMainTextView;
    private final TextView mRightTextView;
    private final View mDivider;

    public TitleBarView(Context context) {
        this(context, null);
    }

    /**
     * No status bar area is added above the bar in this stub, unlike the library's TitleBarView,
     * which can reach under a translucent status bar.
     */
    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int barHeight = dp(48);
        int padding = dp(12);

        FrameLayout bar = new FrameLayout(context);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        mLeftLayout = side(context, Gravity.START | Gravity.CENTER_VERTICAL);
        mLeftTextView = text(context, 15);
        mLeftTextView.setPadding(padding, 0, padding, 0);
        mLeftTextView.setCompoundDrawablePadding(dp(4));
        mLeftLayout.addView(mLeftTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(mLeftLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mCenterLayout = side(context, Gravity.CENTER);
        mTitleMainTextView = text(context, 18);
        mTitleMainTextView.setSingleLine(true);
        mTitleMainTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleMainTextView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
        mCenterLayout.addView(mTitleMainTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(mCenterLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mRightLayout = side(context, Gravity.END | Gravity.CENTER_VERTICAL);
        mRightTextView = text(context, 15);
        mRightTextView.setPadding(padding, 0, padding, 0);
        mRightLayout.addView(mRightTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(mRightLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        mDivider = new View(context);
        mDivider.setBackgroundColor(0xFFE5E5E5);
        addView(mDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));

        if (getBackground() == null) {
            setBackground(new ColorDrawable(Color.WHITE));
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static LinearLayout side(Context context, int gravity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(gravity);
        return layout;
    }

    private static TextView text(Context context, float sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private static boolean isLeft(int gravity) {
        return gravity == Gravity.LEFT || gravity == Gravity.START;
    }

    private static boolean isRight(int gravity) {
        return gravity == Gravity.RIGHT || gravity == Gravity.END;
    }

    /** Gravity.LEFT: left text, Gravity.RIGHT: right text, otherwise the main title. */
    public TextView getTextView(int gravity) {
        return isLeft(gravity) ? mLeftTextView : isRight(gravity) ? mRightTextView : mTitleMainTextView;
    }

    /** Gravity.LEFT, Gravity.RIGHT, otherwise the centre container. */
    public LinearLayout getLinearLayout(int gravity) {
        return isLeft(gravity) ? mLeftLayout : isRight(gravity) ? mRightLayout : mCenterLayout;
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        mTitleMainTextView.setText(text);
        return this;
    }

    public TitleBarView setLeftText(CharSequence text) {
        mLeftTextView.setText(text);
        return this;
    }

    /** 0 removes the icon. */
    public TitleBarView setLeftTextDrawable(int resId) {
        return setLeftTextDrawable(resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null);
    }

    /** null removes the icon. */
    public TitleBarView setLeftTextDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mLeftTextView.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public TitleBarView setOnLeftTextClickListener(View.OnClickListener listener) {
        mLeftTextView.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setRightText(CharSequence text) {
        mRightTextView.setText(text);
        return this;
    }

    /** Size in sp. */
    public TitleBarView setRightTextSize(float size) {
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public TitleBarView setOnRightTextClickListener(View.OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setBgDrawable(Drawable drawable) {
        setBackground(drawable);
        return this;
    }

    public TitleBarView setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Dark status bar icons when true (API 23 and later). */
    public TitleBarView setStatusBarLightMode(boolean light) {
        Activity activity = findActivity(getContext());
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        return this;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
