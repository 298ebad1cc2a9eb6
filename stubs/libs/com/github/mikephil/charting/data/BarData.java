// Stand-in for MPAndroidChart (com.github.mikephil.charting, v2 API), which no package registry here serves.
// A bar data set with its x labels and the colour of the value texts; the text size is kept on the set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class BarData {

    private final ArrayList<String> xVals;
    private final BarDataSet dataSet;
    private int valueTextColor = Color.BLACK;

    public BarData(ArrayList<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        dataSet.setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
