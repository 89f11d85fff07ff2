// Stand-in for MPAndroidChart's default number formatter (the library is not served here):
// whole numbers without decimals, others with up to two.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultValueFormatter extends ValueFormatter {

    /**
     * This pattern has no thousands grouping and drops zero decimals. MPAndroidChart's version
     * groups thousands and prints the fixed digit count passed to its constructor.
     */
    private final DecimalFormat format = new DecimalFormat("0.##");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
