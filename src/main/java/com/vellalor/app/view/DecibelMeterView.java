/*
 * Draws a 0~120 dB gauge: a grey arc of 240°, a green arc over it whose length follows the
 * reading, and the reading with one decimal in the middle. refresh clamps the value, sets the
 * description and asks for a redraw.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * @Description: 分贝表盘，0~120dB
 */
public class DecibelMeterView extends View {

    private static final float MAX_DB = 120f;
    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc starts at the lower left (150°) and
     * ends at the lower right (390°, that is 30°), leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float db;

    public DecibelMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.DKGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setColor(Color.GREEN);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void refresh(float db) {
        // Clamping keeps the green arc within the grey one: -5 becomes 0 and 130 becomes 120.
        this.db = Math.max(0, Math.min(db, MAX_DB));
        setContentDescription(String.format(Locale.CHINA, "%.1fdB", this.db));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16;
        arcPaint.setStrokeWidth(stroke);
        valuePaint.setStrokeWidth(stroke);
        // The oval is the centred square with side size, inset by the stroke width so that the
        // thick stroke isn't clipped at the view's edge.
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // For example, 60 dB sweeps 240 * 60 / 120 = 120°, ending at 270°, the top of the arc.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * db / MAX_DB, false, valuePaint);
        textPaint.setTextSize(size / 6);
        canvas.drawText(String.format(Locale.CHINA, "%.1f", db), getWidth() / 2f, getHeight() / 2f, textPaint);
        textPaint.setTextSize(size / 14);
        canvas.drawText("dB", getWidth() / 2f, getHeight() / 2f + size / 8, textPaint);
    }
}
