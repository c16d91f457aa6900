/*
 * Stand-in for MPAndroidChart (not served here): a small line chart that draws its data set's line
 * and fill within the axis range that the caller sets.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {OUTSIDE_CHART, INSIDE_CHART}

    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** NaN: taken from the data. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
