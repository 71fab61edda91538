// Stand-in for the MPAndroidChart bar chart (v3.0.x API), written from the app's calls.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {
    /** Four clearly different material-style colours for chart segments. */
    public static final int[] MATERIAL_COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFFC107, 0xFFF44336};

    private ColorTemplate() {
    }
}
