/*
 * Stand-in for MPAndroidChart (not served here): a small line chart that draws its data set's line
 * and fill within the axis range that the caller sets.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
