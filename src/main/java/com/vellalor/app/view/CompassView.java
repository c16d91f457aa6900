/*
 * Draws a compass dial under a fixed red pointer at the top; the dial turns against the heading so
 * that its N mark keeps pointing north. setOrientation normalizes the azimuth, updates the spoken
 * description and asks for a redraw. onDraw paints the pointer, the rotated dial with its ticks
 * and letters, and the heading text in the middle.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * @Description: 指南针表盘：随方位角转动，中间显示朝向
 */
public class CompassView extends View {

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final String[] MARKS = {"N", "E", "S", "W"};

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float orientation;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setColor(Color.WHITE);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(4);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.RED);
        setOrientation(0);
    }

    /**
     * @param azimuth 方向传感器的方位角，0 为北，顺时针 0~360
     */
    public void setOrientation(float azimuth) {
        // Folds any float into [0, 360): -30 gives (-30 + 360) % 360 = 330, and 725 gives 5.
        orientation = (azimuth % 360 + 360) % 360;
        setContentDescription(getHeading());
        invalidate();
    }

    private String getHeading() {
        // Each direction covers 45° centred on its own angle, and % 8 folds values rounded up near
        // 360 back to north: 350 / 45 = 7.78 rounds to 8, which gives index 0.
        return DIRECTIONS[Math.round(orientation / 45f) % 8] + " " + String.format(Locale.CHINA, "%.0f°", orientation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.85f;
        textPaint.setTextSize(radius / 7);

        // 固定的指针朝向屏幕上方
        Path pointer = new Path();
        pointer.moveTo(cx, cy - radius * 1.1f);
        pointer.lineTo(cx - radius / 15, cy - radius * 0.95f);
        pointer.lineTo(cx + radius / 15, cy - radius * 0.95f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);

        // 表盘反向转动，北始终指向真实的北
        canvas.save();
        canvas.rotate(-orientation, cx, cy);
        canvas.drawCircle(cx, cy, radius, dialPaint);
        for (int degree = 0; degree < 360; degree += 10) {
            // Every 10° gets a short tick and every 30° a long one; each 90° also gets a letter,
            // with 0 as N, 90 as E, 180 as S and 270 as W.
            float length = degree % 30 == 0 ? radius / 10 : radius / 20;
            canvas.drawLine(cx, cy - radius, cx, cy - radius + length, dialPaint);
            if (degree % 90 == 0) {
                canvas.drawText(MARKS[degree / 90], cx, cy - radius * 0.7f, textPaint);
            }
            canvas.rotate(10, cx, cy);
        }
        canvas.restore();

        // drawText takes the baseline, so shifting down by a third of the text size puts the text
        // roughly on the centre line.
        canvas.drawText(getHeading(), cx, cy + textPaint.getTextSize() / 3, textPaint);
    }
}
