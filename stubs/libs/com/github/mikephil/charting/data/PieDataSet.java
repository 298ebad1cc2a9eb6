// Stand-in for MPAndroidChart (com.github.mikephil.charting, v2 API), which no package registry here serves.
// The slices of a pie chart and the colours they are drawn with (used in turn).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieDataSet {

    private final ArrayList<Entry> entries;
    private final String label;
    private int[] colors = {0xFF4080C0};

    public PieDataSet(ArrayList<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int[] getColors() {
        return colors;
    }
}
