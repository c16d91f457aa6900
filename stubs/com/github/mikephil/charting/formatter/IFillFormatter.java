/*
 * Stand-in for MPAndroidChart (not served here): a small line chart that draws its data set's line
 * and fill within the axis range that the caller sets.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

/** Where the fill under the line ends, in the chart's y values. */
public interface IFillFormatter {
    float getFillLinePosition(LineDataSet dataSet, LineChart chart);
}
