/*
 * Declares getFormattedValue abstract again, so every subclass must supply its own label.
 */
package com.tormeto.parentschools.util;

/**
 * Base of the chart axis formatters: each subclass turns an axis position into its label.
 */
public abstract class ValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {

    @Override
    public abstract String getFormattedValue(float value);
}
