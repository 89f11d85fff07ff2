// Stand-in for MPAndroidChart's LargeValueFormatter (the library is not served here):
// shortens large numbers with a k / m / b / t suffix, e.g. 1500 -> "1.5k".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("0.#");

    public LargeValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        double number = value;
        int suffix = 0;
        while (Math.abs(number) >= 1000 && suffix < SUFFIXES.length - 1) {
            number /= 1000;
            suffix++;
        }
        return format.format(number) + SUFFIXES[suffix];
    }
}
