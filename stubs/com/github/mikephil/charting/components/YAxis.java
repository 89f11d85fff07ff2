// Stand-in for MPAndroidChart's value axis (the library is not served here).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
