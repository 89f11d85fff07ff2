package com.tormeto.parentschools.witget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aries.library.fast.util.SizeUtil;

/**
 * On/off switch drawn as a rounded track with a round knob: green track with the knob on the
 * right when on, grey with the knob on the left when off. A tap flips it and reports the new
 * state to the SwitchListener.
 */
public class IOSSwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private SwitchListener switchListener;

    public IOSSwitchButton(Context context) {
        this(context, null);
    }

    public IOSSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            checked = !checked;
            invalidate();
            if (switchListener != null) {
                switchListener.changeCheck(checked);
            }
        });
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(SizeUtil.dp2px(50), widthMeasureSpec), resolveSize(SizeUtil.dp2px(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, width, height);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float knobRadius = radius - SizeUtil.dp2px(2);
        canvas.drawCircle(checked ? width - radius : radius, radius, knobRadius, paint);
    }

    public interface SwitchListener {
        void changeCheck(boolean check);
    }
}
