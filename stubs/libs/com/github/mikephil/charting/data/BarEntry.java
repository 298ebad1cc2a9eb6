// Stand-in for MPAndroidChart (com.github.mikephil.charting, v2 API), which no package registry here serves.
// One bar: its value and the index of its x label.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
