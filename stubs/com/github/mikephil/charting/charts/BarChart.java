// Stand-in for MPAndroidChart's BarChart (the library is not served here): keeps its data and
// settings and draws plain bars, the left/right value axes, the x labels, the bar values and the
// legend. A zoom widens the x axis so that part of it shows, and dragging scrolls along it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    private static final int GRID_COLOR = Color.rgb(220, 220, 220);
    private static final int AXIS_LINE_COLOR = Color.GRAY;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    private BarData data;
    private String noDataText = "No chart data available.";
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean pinchZoom;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean doubleTapToZoom = true;
    private boolean highlightFullBar;
    private int animationMillis;

    /** Horizontal zoom: the shown part of the x range is its width divided by this. */
    private float zoomX = 1f;
    private float zoomY = 1f;
    /** Where the shown part starts, 0 = left end of the x range, 1 = right end. */
    private float scrollFraction;
    private float lastTouchX;
    private float contentWidth;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    /** Drops the data; the no-data text shows again. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** Zooms by the given factors on top of the current zoom, never below the whole range. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomX = Math.max(1f, zoomX * scaleX);
        zoomY = Math.max(1f, zoomY * scaleY);
        invalidate();
    }

    /** Drops every zoom and drag, so the whole range shows. */
    public void fitScreen() {
        zoomX = 1f;
        zoomY = 1f;
        scrollFraction = 0f;
        invalidate();
    }

    /** The bars are drawn at once; the duration is kept. */
    public void animateY(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }

    /** Lays the sets' bars side by side in groups starting at fromX (see BarData.groupBars). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean hasEntries() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            paint.setColor(Color.rgb(136, 136, 136));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f,
                    getHeight() / 2f + paint.getTextSize() / 3f, paint);
            return;
        }
        // Ranges from the data, unless the axes fix them.
        float dataMinX = Float.MAX_VALUE, dataMaxX = -Float.MAX_VALUE;
        float dataMinY = 0f, dataMaxY = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                dataMinX = Math.min(dataMinX, e.getX());
                dataMaxX = Math.max(dataMaxX, e.getX());
                dataMinY = Math.min(dataMinY, e.getY());
                dataMaxY = Math.max(dataMaxY, e.getY());
            }
        }
        float half = data.getBarWidth() / 2f;
        float xMin = xAxis.minimumOr(dataMinX - half);
        float xMax = xAxis.maximumOr(dataMaxX + half);
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        YAxis valueAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        float yMin = valueAxis.minimumOr(dataMinY);
        float yMax = valueAxis.maximumOr(dataMaxY + (dataMaxY - dataMinY) * 0.1f);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        List<Float> yLabels = valueAxis.computeLabels(yMin, yMax);

        // Room around the plot for the labels.
        float left = dp(8), right = dp(8), top = dp(8), bottom = dp(8);
        if (axisLeft.isEnabled()) {
            left += maxLabelWidth(axisLeft, yLabels) + dp(4);
        }
        if (axisRight.isEnabled()) {
            right += maxLabelWidth(axisRight, yLabels) + dp(4);
        }
        float visibleWidth = (xMax - xMin) / zoomX;
        float viewX0 = xMin + (xMax - xMin - visibleWidth) * scrollFraction;
        List<Float> xLabels = xLabelPositions(viewX0, viewX0 + visibleWidth);
        float xLabelHeight = 0f;
        if (xAxis.isEnabled()) {
            xLabelHeight = xLabelHeight(xLabels) + dp(4);
            if (xAxis.drawsAtBottom()) {
                bottom += xLabelHeight;
            }
            if (xAxis.drawsAtTop()) {
                top += xLabelHeight;
            }
        }
        float legendHeight = legend.isEnabled() ? dp(20) : 0f;
        bottom += legendHeight;
        float cl = left, ct = top, cr = getWidth() - right, cb = getHeight() - bottom;
        if (cr <= cl || cb <= ct) {
            return;
        }
        contentWidth = cr - cl;
        float sx = (cr - cl) / visibleWidth;
        float sy = (cb - ct) / (yMax - yMin);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(cl, ct, cr, cb, paint);
        }
        paint.setStrokeWidth(dp(1) / 2f);
        if (valueAxis.isDrawGridLinesEnabled()) {
            paint.setColor(GRID_COLOR);
            for (float v : yLabels) {
                float y = cb - (v - yMin) * sy;
                canvas.drawLine(cl, y, cr, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(GRID_COLOR);
            for (float v : xLabels) {
                float x = cl + (v - viewX0) * sx;
                canvas.drawLine(x, ct, x, cb, paint);
            }
        }

        // Bars, clipped to the plot, with their values.
        canvas.save();
        canvas.clipRect(cl, ct, cr, cb);
        float base = Math.max(yMin, Math.min(yMax, 0f));
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float x0 = cl + (e.getX() - half - viewX0) * sx;
                float x1 = cl + (e.getX() + half - viewX0) * sx;
                if (x1 < cl || x0 > cr) {
                    continue;
                }
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x0, ct, x1, cb, paint);
                }
                float yValue = Math.max(yMin, Math.min(yMax, e.getY()));
                paint.setColor(set.getColor());
                canvas.drawRect(x0, cb - (Math.max(yValue, base) - yMin) * sy, x1,
                        cb - (Math.min(yValue, base) - yMin) * sy, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setColor(data.getValueTextColor());
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (BarEntry e : set.getEntries()) {
                float x = cl + (e.getX() - viewX0) * sx;
                float yTop = cb - (Math.max(yMin, Math.min(yMax, e.getY())) - yMin) * sy;
                boolean above = drawValueAboveBar == e.getY() >= 0;
                float y = above ? yTop - dp(3) : yTop + paint.getTextSize() + dp(1);
                canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), x, y, paint);
            }
        }
        canvas.restore();

        // Axes: lines and labels.
        paint.setColor(AXIS_LINE_COLOR);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            if (xAxis.drawsAtBottom()) {
                canvas.drawLine(cl, cb, cr, cb, paint);
            }
            if (xAxis.drawsAtTop()) {
                canvas.drawLine(cl, ct, cr, ct, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(cl, ct, cl, cb, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(cr, ct, cr, cb, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(cl, ct, cr, cb, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        drawYLabels(canvas, axisLeft, yLabels, yMin, sy, cb, cl - dp(4), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, yLabels, yMin, sy, cb, cr + dp(4), Paint.Align.LEFT);
        if (xAxis.isEnabled()) {
            canvas.save();
            canvas.clipRect(cl - dp(8), 0, cr + dp(8), getHeight());
            if (xAxis.drawsAtBottom()) {
                drawXLabels(canvas, xLabels, viewX0, sx, cl, cb + dp(4), xLabelHeight);
            }
            if (xAxis.drawsAtTop()) {
                drawXLabels(canvas, xLabels, viewX0, sx, cl, ct - xLabelHeight, xLabelHeight);
            }
            canvas.restore();
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, cl, getHeight() - legendHeight + dp(6));
        }
    }

    /** X positions of the labels in the shown range: every granularity step, or mid-step when centred, thinned to the label count. */
    private List<Float> xLabelPositions(float from, float to) {
        List<Float> positions = new ArrayList<>();
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        int count = (int) Math.floor((to - from) / step) + 1;
        if (count > xAxis.getLabelCount()) {
            step *= (float) Math.ceil(count / (double) xAxis.getLabelCount());
        }
        float offset = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        float first = (float) Math.ceil((from - offset) / step - 1e-4) * step + offset;
        for (float v = first; v <= to + step * 1e-4; v += step) {
            positions.add(v);
        }
        return positions;
    }

    private void applyText(AxisBase axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setColor(axis.getTextColor());
        paint.setStyle(Paint.Style.FILL);
    }

    private float maxLabelWidth(AxisBase axis, List<Float> labels) {
        applyText(axis);
        float width = 0f;
        for (float v : labels) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return width;
    }

    /** Height the x labels take, allowing for their rotation. */
    private float xLabelHeight(List<Float> labels) {
        applyText(xAxis);
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float textHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        float height = textHeight;
        for (float v : labels) {
            float w = paint.measureText(xAxis.getValueFormatter().getFormattedValue(v));
            height = Math.max(height, (float) (Math.abs(w * Math.sin(angle)) + Math.abs(textHeight * Math.cos(angle))));
        }
        return height;
    }

    private void drawYLabels(Canvas canvas, YAxis axis, List<Float> labels, float yMin, float sy,
                             float cb, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        applyText(axis);
        paint.setTextAlign(align);
        for (float v : labels) {
            String text = axis.getValueFormatter().getFormattedValue(v);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, x, cb - (v - yMin) * sy + textBounds.height() / 2f, paint);
        }
    }

    private void drawXLabels(Canvas canvas, List<Float> labels, float viewX0, float sx, float cl,
                             float top, float height) {
        applyText(xAxis);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (float v : labels) {
            String text = xAxis.getValueFormatter().getFormattedValue(v);
            float x = cl + (v - viewX0) * sx;
            canvas.save();
            canvas.translate(x, top + height / 2f);
            canvas.rotate(xAxis.getLabelRotationAngle());
            canvas.drawText(text, 0, -(metrics.ascent + metrics.descent) / 2f, paint);
            canvas.restore();
        }
    }

    private void drawLegend(Canvas canvas, float x, float top) {
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8);
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            canvas.drawRect(x, top, x + box, top + box, paint);
            x += box + dp(4);
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x, top + box, paint);
            x += paint.measureText(set.getLabel()) + dp(10);
        }
    }

    /** Dragging sideways scrolls a zoomed chart. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (dragEnabled && zoomX > 1f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && zoomX > 1f && contentWidth > 0) {
                    float dx = event.getX() - lastTouchX;
                    lastTouchX = event.getX();
                    // Moving the finger the plot's width shifts the view by one screen.
                    scrollFraction -= dx / contentWidth / (zoomX - 1f);
                    scrollFraction = Math.max(0f, Math.min(1f, scrollFraction));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
