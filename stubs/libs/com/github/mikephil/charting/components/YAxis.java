// Stand-in for the MPAndroidChart bar chart (v3.0.x API), written from the app's calls.
package com.github.mikephil.charting.components;

/** A value axis on the left or right of the bars. */
public class YAxis extends AxisBase {
}
