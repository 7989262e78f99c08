// Stand-in for MPAndroidChart 3.0.x: the chart's X axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
