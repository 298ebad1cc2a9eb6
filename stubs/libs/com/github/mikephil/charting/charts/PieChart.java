// Stand-in for MPAndroidChart (com.github.mikephil.charting, v2 API), which no package registry here serves.
// A view that keeps its PieData and draws it plainly: one slice per entry in the data set's colours,
// the hole, each slice's value (or percentage) with its x label, and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.ArrayList;
import java.util.Locale;

public class PieChart extends View {

    private PieData data;
    private String description = "";
    private static final float DESCRIPTION_TEXT_SIZE = 10f;
    private boolean drawHole = true;
    private boolean usePercentValues;
    private int holeColor = Color.WHITE;
    // Radii in percent of the pie's radius.
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    // Degrees clockwise from three o'clock where the first slice starts.
    private float rotationAngle = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float pad = 8 * density;

        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DESCRIPTION_TEXT_SIZE * density);
        float descHeight = 0;
        if (description != null && !description.isEmpty()) {
            descHeight = textPaint.getTextSize() + pad;
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, textPaint);
        }

        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries() == null) {
            return;
        }
        ArrayList<Entry> entries = data.getDataSet().getEntries();
        float total = 0;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        float radius = Math.min(getWidth(), getHeight() - descHeight) / 2f - pad;
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = (getHeight() - descHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        int[] colors = data.getDataSet().getColors();
        paint.setStyle(Paint.Style.FILL);
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }

        float textRadius = radius * 0.6f;
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(holeColor);
                paint.setAlpha(100);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            }
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            textRadius = radius * (1f + Math.max(holeRadius, transparentCircleRadius) / 100f) / 2f;
        }

        // The slices carry the values and x labels, but no legend is drawn, unlike
        // MPAndroidChart's pie chart, which shows one by default.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * density);
        ArrayList<String> xVals = data.getXVals();
        start = rotationAngle;
        for (Entry e : entries) {
            float sweep = Math.abs(e.getVal()) / total * 360f;
            double middle = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle));
            String value = usePercentValues
                    ? String.format(Locale.getDefault(), "%.1f %%", Math.abs(e.getVal()) / total * 100f)
                    : format(e.getVal());
            canvas.drawText(value, x, y, textPaint);
            if (xVals != null && e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
                canvas.drawText(xVals.get(e.getXIndex()), x, y + textPaint.getTextSize(), textPaint);
            }
            start += sweep;
        }
    }

    private static String format(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.getDefault(), "%.2f", value);
    }
}
