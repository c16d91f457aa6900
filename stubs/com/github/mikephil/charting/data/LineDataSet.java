/*
 * Stand-in for MPAndroidChart (not served here): a small line chart that draws its data set's line
 * and fill within the axis range that the caller sets.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IFillFormatter;

import java.util.List;

public class LineDataSet {
    public enum Mode {LINEAR, CUBIC_BEZIER}

    private List<Entry> values;
    private int color = Color.BLACK;
    private int fillColor = Color.BLACK;
    private int fillAlpha = 85;
    private boolean drawFilled;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private IFillFormatter fillFormatter;

    /**
     * The label is dropped in this stub, where MPAndroidChart keeps it for the legend.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void addEntry(Entry entry) {
        values.add(entry);
    }

    public void removeFirst() {
        if (!values.isEmpty()) {
            values.remove(0);
        }
    }

    public int getEntryCount() {
        return values.size();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = Math.max(0.05f, Math.min(intensity, 1f));
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setFillFormatter(IFillFormatter fillFormatter) {
        this.fillFormatter = fillFormatter;
    }

    public Mode mode() {
        return mode;
    }

    public float cubicIntensity() {
        return cubicIntensity;
    }

    public int color() {
        return color;
    }

    public int fillColor() {
        return fillColor;
    }

    public int fillAlpha() {
        return fillAlpha;
    }

    public IFillFormatter fillFormatter() {
        return fillFormatter;
    }

    public void setValueTypeface(Typeface typeface) {
    }

    /**
     * Empty, so no circles are drawn at the entries, unlike MPAndroidChart, which draws them by
     * default.
     */
    public void setDrawCircles(boolean drawCircles) {
    }

    public void setCircleColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }
}
