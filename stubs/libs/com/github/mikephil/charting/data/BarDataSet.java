// Stand-in for the MPAndroidChart bar chart (v3.0.x API), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    /**
     * Gray here; the library's BarDataSet defaults to Color.rgb(140, 234, 255).
     */
    private int[] colors = {Color.GRAY};
    /**
     * Null until set; the library's BarDataSet starts with {"Stack"}.
     */
    private String[] stackLabels;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }
}
