// Stand-in for the MPAndroidChart bar chart (v3.0.x API), written from the app's calls.
package com.github.mikephil.charting.components;

/** The chart description; the app only switches it off, and with no text set nothing is drawn. */
public class Description extends ComponentBase {
}
