// Stand-in for the tag flow layout of the com.zhy flowlayout library (not served here): shows the
// adapter's views in rows, each in a checkable wrapper whose checked and selected state the view
// duplicates; a tap toggles the tag within the maximum selection count and reports the selected
// positions. The maximum comes from setMaxSelectCount or the layout attribute max_select
// (-1 = no limit).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

/**
 * Unlike the library's layout, this stub keeps no selection in saved instance state, so a
 * configuration change loses it, and it offers no tag click listener.
 */
public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> selected = new TreeSet<>();
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int attr = context.getResources().getIdentifier("max_select", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            maxSelectCount = a.getInt(0, -1);
            a.recycle();
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** -1 means no limit. A smaller limit than the present selection clears it. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
        if (count >= 0 && selected.size() > count) {
            selected.clear();
            for (int i = 0; i < getChildCount(); i++) {
                ((TagView) getChildAt(i)).setChecked(false);
            }
        }
    }

    /**
     * Unlike the library, positions preselected through the adapter are not applied, and no
     * adapter select or unselect callback is ever made; each new adapter starts with nothing
     * selected.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView wrapper = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            if (lp != null) {
                wrapper.setLayoutParams(generateLayoutParams(lp));
                tag.setLayoutParams(new FrameLayout.LayoutParams(
                        lp.width == LayoutParams.WRAP_CONTENT ? lp.width : LayoutParams.MATCH_PARENT,
                        lp.height == LayoutParams.WRAP_CONTENT ? lp.height : LayoutParams.MATCH_PARENT));
            } else {
                wrapper.setLayoutParams(generateDefaultLayoutParams());
            }
            tag.setDuplicateParentStateEnabled(true);
            wrapper.addView(tag);
            final int position = i;
            wrapper.setOnClickListener(v -> toggle(position));
            addView(wrapper);
        }
    }

    private void toggle(int position) {
        TagView view = (TagView) getChildAt(position);
        if (selected.remove(position)) {
            view.setChecked(false);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            int old = selected.iterator().next();
            selected.clear();
            ((TagView) getChildAt(old)).setChecked(false);
            selected.add(position);
            view.setChecked(true);
        } else if (maxSelectCount >= 0 && selected.size() >= maxSelectCount) {
            return;
        } else {
            selected.add(position);
            view.setChecked(true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new TreeSet<>(selected));
        }
    }

    /** Holds one tag; it takes the taps and carries the checked and selected state. */
    static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return true;
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
