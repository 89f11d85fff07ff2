// Stand-in for MPAndroidChart's value formatter base class (the library is not served here):
// turns an axis position or a bar value into the text drawn for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /**
     * This is abstract here. MPAndroidChart's base returns String.valueOf(value), and hooks such
     * as getAxisLabel call it.
     */
    public abstract String getFormattedValue(float value);
}
