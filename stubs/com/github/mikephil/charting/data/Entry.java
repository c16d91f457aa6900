/*
 * Stand-in for MPAndroidChart (not served here): a small line chart that draws its data set's line
 * and fill within the axis range that the caller sets.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
