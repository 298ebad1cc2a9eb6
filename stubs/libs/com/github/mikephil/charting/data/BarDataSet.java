// Stand-in for MPAndroidChart (com.github.mikephil.charting, v2 API), which no package registry here serves.
// The bars of a bar chart, the colours they are drawn with (used in turn) and the size of their value texts.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet {

    private final ArrayList<BarEntry> entries;
    private final String label;
    private int[] colors = {0xFF4080C0};
    private float valueTextSize = 10f;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public ArrayList<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int[] getColors() {
        return colors;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
