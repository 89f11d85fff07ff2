/*
 * onTouchEvent records the raw pointer position and the current translation at down, then moves
 * the view by translation while the finger travels, and turns a touch that never moved into
 * performClick at up. Moving by translation leaves the button's layout position unchanged, so
 * moveTo clamps against getLeft, getTop, getRight and getBottom.
 */
package com.tormeto.parentschools.witget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Floating button with a label that the user can drag anywhere inside its parent. A touch that
 * does not move past the touch slop is a click.
 */
public class DragFloatActionButton extends AppCompatTextView {

    /**
     * Read once from ViewConfiguration, in pixels for this screen.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean isDrag;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Raw screen coordinates, because view-relative ones would shift as the view moves
                // under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                // Drag offsets are added to the translation at touch start, so a second drag
                // continues from where the first one stopped.
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // With a slop of 8 px, a move of dx 3 and dy 4 (distance 5) stays a press, while
                // dx 6 and dy 8 (distance 10) starts a drag; once started, the drag lasts until
                // the next down.
                if (!isDrag && Math.hypot(dx, dy) > touchSlop) {
                    isDrag = true;
                    setPressed(false);
                }
                if (isDrag) {
                    moveTo(startTranslationX + dx, startTranslationY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // After a drag no click happens; performClick runs the OnClickListener and sends
                // the accessibility click event.
                if (!isDrag) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only clears the press and never clicks.
                setPressed(false);
                break;
        }
        // Returning true for every action keeps the gesture on this view, so the later moves and
        // the up arrive here.
        return true;
    }

    /**
     * Keeps the whole button inside the parent.
     */
    private void moveTo(float translationX, float translationY) {
        View parent = (View) getParent();
        // With no parent, the position is not clamped.
        if (parent != null) {
            // The lower bound puts the left edge at the parent's left and the upper bound puts the
            // right edge at its right: left 100 and right 200 in a parent 500 wide allow −100 to
            // 300.
            translationX = Math.max(-getLeft(), Math.min(translationX, parent.getWidth() - getRight()));
            translationY = Math.max(-getTop(), Math.min(translationY, parent.getHeight() - getBottom()));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
