// Stand-in for MPAndroidChart 3.0.x: turns an axis value (a radar axis index) into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
