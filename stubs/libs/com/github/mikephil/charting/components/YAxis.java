// Stand-in for MPAndroidChart 3.0.x: the chart's Y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
