// Stand-in for MPAndroidChart 3.0.x: keeps the radar chart's data and settings and draws a plain
// web, the data polygons and the x axis labels (no touch, no animation).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RadarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = 0xFF7A7A7A;
    private int webColorInner = 0xFF7A7A7A;
    private int webAlpha = 150;
    private boolean rotationEnabled = true;
    private RadarData data;

    public RadarChart(Context context) {
        this(context, null);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public float getWebLineWidth() {
        return webLineWidth;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public float getWebLineWidthInner() {
        return webLineWidthInner;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public int getWebAlpha() {
        return webAlpha;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public RadarData getData() {
        return data;
    }

    public void setData(RadarData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        // The spoke count comes from the first data set alone, where the library uses the data set
        // with the most entries; with data sets of 5 and 6 entries, this stub draws 5 spokes.
        int count = data.getDataSets().get(0).getEntryCount();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        float min = yAxis.getAxisMinimum();
        // Values are scaled only by the y axis's minimum and maximum as set, and both are 0 until
        // set, which gives a range of 1, so a value of 0.5 reaches half the radius; the library
        // computes any bound that is not set from the data.
        float range = yAxis.getAxisMaximum() > min ? yAxis.getAxisMaximum() - min : 1f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidth * density);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f, x(i, count, radius), y(i, count, radius), paint);
        }
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidthInner * density);
        int rings = Math.max(1, yAxis.getLabelCount());
        for (int r = 1; r <= rings; r++) {
            float[] ring = new float[count];
            java.util.Arrays.fill(ring, radius * r / rings);
            canvas.drawPath(polygon(ring), paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IRadarDataSet set = data.getDataSets().get(s);
            float[] lengths = new float[set.getEntryCount()];
            for (int i = 0; i < lengths.length; i++) {
                lengths[i] = radius * (set.getEntryForIndex(i).getY() - min) / range;
            }
            Path path = polygon(lengths);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            if (set.getLineWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * density);
                canvas.drawPath(path, paint);
            }
            if (data.isDrawValuesEnabled() && data.getValueFormatter() != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                for (int i = 0; i < lengths.length; i++) {
                    float value = set.getEntryForIndex(i).getY();
                    String text = data.getValueFormatter().getFormattedValue(value, set.getEntryForIndex(i), s, viewPortHandler);
                    canvas.drawText(text, x(i, lengths.length, lengths[i]), y(i, lengths.length, lengths[i]), paint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && xAxis.getValueFormatter() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            for (int i = 0; i < count; i++) {
                String label = xAxis.getValueFormatter().getFormattedValue(i, xAxis);
                canvas.drawText(label, x(i, count, radius * 1.2f), y(i, count, radius * 1.2f) + paint.getTextSize() / 2, paint);
            }
        }
    }

    private Path polygon(float[] lengths) {
        Path path = new Path();
        for (int i = 0; i < lengths.length; i++) {
            if (i == 0) {
                path.moveTo(x(i, lengths.length, lengths[i]), y(i, lengths.length, lengths[i]));
            } else {
                path.lineTo(x(i, lengths.length, lengths[i]), y(i, lengths.length, lengths[i]));
            }
        }
        path.close();
        return path;
    }

    private float x(int index, int count, float length) {
        return getWidth() / 2f + length * (float) Math.sin(2 * Math.PI * index / count);
    }

    private float y(int index, int count, float length) {
        return getHeight() / 2f - length * (float) Math.cos(2 * Math.PI * index / count);
    }
}
