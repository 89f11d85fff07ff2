// Stand-in for MPAndroidChart's legend (the library is not served here): when enabled, the chart
// draws one coloured square and label per data set under the plot.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
