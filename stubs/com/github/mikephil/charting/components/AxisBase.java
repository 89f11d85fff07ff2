// Stand-in for MPAndroidChart's common axis settings (the library is not served here): range,
// labels, grid lines and the formatter the chart uses to draw this axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean customMinimum;
    private boolean customMaximum;
    private float axisMinimum;
    private float axisMaximum;
    private boolean centerAxisLabels;
    private ValueFormatter valueFormatter;

    /** Text size in dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** Smallest step between two labels; setting it turns the limit on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public float getGranularity() {
        // While the limit is off this gives 0. MPAndroidChart's getter returns the stored
        // granularity and leaves that check to isGranularityEnabled.
        return granularityEnabled ? granularity : 0f;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force the labels are exactly count, evenly spread; else about count, on round steps. */
    public void setLabelCount(int count, boolean force) {
        // Only the lower bound of 2 is kept here. MPAndroidChart's AxisBase also caps the count at
        // 25.
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** The set minimum, or the given automatic one. */
    public float minimumOr(float auto) {
        return customMinimum ? axisMinimum : auto;
    }

    /** The set maximum, or the given automatic one. */
    public float maximumOr(float auto) {
        return customMaximum ? axisMaximum : auto;
    }

    public boolean hasCustomMaximum() {
        return customMaximum;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new DefaultValueFormatter();
        }
        return valueFormatter;
    }

    /**
     * Label positions for a range from min to max: with force exactly labelCount evenly spread
     * values, else the round step (1, 2 or 5 times a power of ten, never below the granularity)
     * nearest to the one giving labelCount labels.
     */
    public List<Float> computeLabels(float min, float max) {
        List<Float> labels = new ArrayList<>();
        float range = max - min;
        if (range <= 0) {
            labels.add(min);
            return labels;
        }
        if (forceLabels) {
            float step = range / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) {
                labels.add(min + i * step);
            }
            return labels;
        }
        double raw = Math.max(range / (labelCount - 1), getGranularity());
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normal = raw / magnitude;
        double step = (normal < 1.5 ? 1 : normal < 3 ? 2 : normal < 7 ? 5 : 10) * magnitude;
        step = Math.max(step, getGranularity());
        double first = Math.ceil(min / step) * step;
        for (double v = first; v <= max + step * 1e-4; v += step) {
            labels.add((float) v);
        }
        return labels;
    }
}
