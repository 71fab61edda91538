// Stand-in for the MPAndroidChart bar chart (v3.0.x API), written from the app's calls.
package com.github.mikephil.charting.components;

/** The axis under the bars; when enabled it labels each bar with its x value. */
public class XAxis extends AxisBase {
}
