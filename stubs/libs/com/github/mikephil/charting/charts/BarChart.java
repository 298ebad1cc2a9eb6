// Stand-in for MPAndroidChart (com.github.mikephil.charting, v2 API), which no package registry here serves.
// A view that keeps its BarData and draws it plainly: one bar per entry in the data set's colours,
// the values, the x labels under the bars, the data set's label and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Locale;

public class BarChart extends View {

    private static final int SHADOW_COLOR = Color.rgb(225, 225, 225);

    private BarData data;
    private String description = "";
    private float descriptionTextSize = 10f;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    // This stand-in has no touch highlighting, so there is never an arrow to draw.
    public void setDrawHighlightArrow(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float pad = 8 * density;
        float labelSize = 10 * density;

        // Bottom row: the data set's label on the left, the description on the right.
        float bottom = getHeight() - pad;
        textPaint.setColor(Color.BLACK);
        if (description != null && !description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(descriptionTextSize * density);
            canvas.drawText(description, getWidth() - pad, bottom, textPaint);
        }
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries() == null) {
            return;
        }
        int[] colors = data.getDataSet().getColors();
        String label = data.getDataSet().getLabel();
        if (label != null && !label.isEmpty()) {
            paint.setColor(colors[0]);
            canvas.drawRect(pad, bottom - labelSize, pad + labelSize, bottom, paint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(labelSize);
            canvas.drawText(label, pad + labelSize * 1.5f, bottom, textPaint);
        }
        bottom -= labelSize + pad;

        // Row of x labels above it.
        ArrayList<BarEntry> entries = data.getDataSet().getEntries();
        ArrayList<String> xVals = data.getXVals();
        int slots = xVals == null ? 0 : xVals.size();
        float min = 0;
        float max = 0;
        for (BarEntry e : entries) {
            slots = Math.max(slots, e.getXIndex() + 1);
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        if (slots == 0) {
            return;
        }
        if (max == min) {
            max = min + 1;
        }
        float left = pad;
        float slot = (getWidth() - 2 * pad) / slots;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(labelSize);
        if (xVals != null) {
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i), left + slot * (i + 0.5f), bottom, textPaint);
            }
        }
        bottom -= labelSize + pad / 2;

        // Bars between top and bottom, scaled from min to max (both include zero).
        float valueSize = data.getDataSet().getValueTextSize() * density;
        float top = pad + valueSize;
        float scale = (bottom - top) / (max - min);
        float zeroY = bottom - (0 - min) * scale;
        textPaint.setTextSize(valueSize);
        textPaint.setColor(data.getValueTextColor());
        for (int k = 0; k < entries.size(); k++) {
            BarEntry e = entries.get(k);
            float barLeft = left + slot * e.getXIndex() + slot * 0.15f;
            float barRight = barLeft + slot * 0.7f;
            if (drawBarShadow) {
                paint.setColor(SHADOW_COLOR);
                canvas.drawRect(barLeft, top, barRight, bottom, paint);
            }
            float valueY = bottom - (e.getVal() - min) * scale;
            paint.setColor(colors[k % colors.length]);
            canvas.drawRect(barLeft, Math.min(valueY, zeroY), barRight, Math.max(valueY, zeroY), paint);
            boolean up = e.getVal() >= 0;
            float textY = drawValueAboveBar == up ? valueY - pad / 4 : valueY + valueSize + pad / 4;
            canvas.drawText(format(e.getVal()), (barLeft + barRight) / 2f, textY, textPaint);
        }
        // The only line drawn here is the zero line: no x or y axes and no grid lines, which
        // MPAndroidChart's bar chart draws by default.
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, zeroY, getWidth() - pad, zeroY, paint);
    }

    private static String format(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.getDefault(), "%.2f", value);
    }
}
