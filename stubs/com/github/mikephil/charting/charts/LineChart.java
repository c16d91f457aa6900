/*
 * Stand-in for MPAndroidChart (not served here): a small line chart that draws its data set's line
 * and fill within the axis range that the caller sets.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;
import java.util.Locale;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        fillPaint.setStyle(Paint.Style.FILL);
        axisPaint.setStrokeWidth(2);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * This and the five setters below are empty, so the chart never answers touch, drag or zoom
     * and draws no description, unlike MPAndroidChart, which honours each of them.
     */
    public void setDescription(Description description) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** The chart is drawn at once, without the animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = offsetLeft;
        float top = offsetTop;
        float right = getWidth() - offsetRight;
        float bottom = getHeight() - offsetBottom;
        if (right <= left || bottom <= top) {
            return;
        }
        drawAxes(canvas, left, top, right, bottom);
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i), left, top, right, bottom);
        }
    }

    /**
     * Only the left axis gets labels here, and no grid lines are drawn whatever
     * isDrawGridLinesEnabled returns, unlike MPAndroidChart, which also labels the x axis and
     * draws grid lines.
     */
    private void drawAxes(Canvas canvas, float left, float top, float right, float bottom) {
        axisPaint.setTextSize(bottom > top ? Math.min(offsetBottom, 36) * 0.6f : 12);
        if (xAxis.isEnabled()) {
            axisPaint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, axisPaint);
        }
        if (axisLeft.isEnabled()) {
            axisPaint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, axisPaint);
            axisPaint.setColor(axisLeft.getTextColor());
            axisPaint.setTypeface(axisLeft.getTypeface());
            float min = min(axisLeft);
            float max = max(axisLeft);
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                float value = min + (max - min) * i / (axisLeft.getLabelCount() - 1);
                float y = bottom - (bottom - top) * i / (axisLeft.getLabelCount() - 1);
                canvas.drawText(String.format(Locale.US, "%.0f", value), 0, y, axisPaint);
            }
        }
        if (axisRight.isEnabled()) {
            axisPaint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(right, top, right, bottom, axisPaint);
        }
    }

    /**
     * An unset minimum gives 0 here, and an unset maximum gives 100 in the method below, where
     * MPAndroidChart fits the axis to the data.
     */
    private float min(YAxis axis) {
        return Float.isNaN(axis.getAxisMinimum()) ? 0 : axis.getAxisMinimum();
    }

    private float max(YAxis axis) {
        return Float.isNaN(axis.getAxisMaximum()) ? 100 : axis.getAxisMaximum();
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float left, float top, float right, float bottom) {
        List<Entry> entries = set.getValues();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        float minX = entries.get(0).getX();
        float maxX = entries.get(entries.size() - 1).getX();
        float minY = min(axisLeft);
        float maxY = max(axisLeft);
        float spanX = Math.max(maxX - minX, 1);
        float spanY = Math.max(maxY - minY, 1);
        Path line = new Path();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float x = left + (entry.getX() - minX) / spanX * (right - left);
            float value = Math.max(minY, Math.min(entry.getY(), maxY));
            float y = bottom - (value - minY) / spanY * (bottom - top);
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.mode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float dx = (x - lastX) * set.cubicIntensity();
                line.cubicTo(lastX + dx, lastY, x - dx, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        if (set.isDrawFilledEnabled()) {
            float fillValue = set.fillFormatter() != null ? set.fillFormatter().getFillLinePosition(set, this) : minY;
            float fillY = bottom - (Math.max(minY, Math.min(fillValue, maxY)) - minY) / spanY * (bottom - top);
            Path fill = new Path(line);
            fill.lineTo(lastX, fillY);
            fill.lineTo(left + (entries.get(0).getX() - minX) / spanX * (right - left), fillY);
            fill.close();
            fillPaint.setColor(set.fillColor());
            fillPaint.setAlpha(set.fillAlpha());
            canvas.drawPath(fill, fillPaint);
        }
        linePaint.setColor(set.color());
        canvas.drawPath(line, linePaint);
    }
}
