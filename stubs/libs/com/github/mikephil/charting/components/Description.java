// Stand-in for MPAndroidChart 3.0.x: the chart's description (kept, not drawn).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
