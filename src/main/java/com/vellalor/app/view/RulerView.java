/*
 * Draws a millimetre ruler down the view from its top edge, with a red line that the user drags to
 * read a length. pxPerMm comes from the screen's vertical dpi, and moveTickTo snaps the line to a
 * whole millimetre. setCurrentTick and the two getters let a host save and restore the line.
 * onSizeChanged places the line in the middle only when none is placed yet.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @Description: 刻度尺：从屏幕顶边起按真实毫米画刻度，拖动刻度线读出长度
 */
public class RulerView extends View {

    private final float pxPerMm;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 刻度线的位置（px），-1 表示还没有放置
     */
    private float currentTickLine = -1;
    /**
     * 刻度线处的读数（mm）
     */
    private int currentTickValue;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There are 25.4 mm per inch, so a ydpi of 254 gives 10 px per mm.
        pxPerMm = getResources().getDisplayMetrics().ydpi / 25.4f;
        tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(2);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(pxPerMm * 3);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3);
    }

    public float getCurrentTickLine() {
        return currentTickLine;
    }

    public int getCurrentTickValue() {
        return currentTickValue;
    }

    public void setCurrentTick(float tickLine, int tickValue) {
        currentTickLine = tickLine;
        currentTickValue = tickValue;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A line that is already placed, such as one restored through setCurrentTick, stays where
        // it is when the size changes.
        if (currentTickLine < 0) {
            moveTickTo(h / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            moveTickTo(event.getY());
        }
        // Returning true for ACTION_DOWN keeps the following MOVE events coming to this view.
        return true;
    }

    /**
     * 刻度线吸附到最近的毫米刻度
     */
    private void moveTickTo(float y) {
        float clamped = Math.max(0, Math.min(y, getHeight()));
        // Touches outside the view are clamped to 0 or the height first. With 10 px per mm, y =
        // 123 rounds to 12 mm and the line snaps to 120 px.
        currentTickValue = Math.round(clamped / pxPerMm);
        currentTickLine = currentTickValue * pxPerMm;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        for (int mm = 0; mm * pxPerMm <= getHeight(); mm++) {
            float y = mm * pxPerMm;
            // Centimetre ticks are the longest and are labelled in cm (mm / 10); half-centimetre
            // ticks are medium and the rest short. The 0 tick gets no label.
            float length = mm % 10 == 0 ? width * 0.25f : mm % 5 == 0 ? width * 0.18f : width * 0.1f;
            canvas.drawLine(0, y, length, y, tickPaint);
            if (mm % 10 == 0 && mm > 0) {
                canvas.drawText(String.valueOf(mm / 10), length + pxPerMm, y + textPaint.getTextSize() / 3, textPaint);
            }
        }
        if (currentTickLine >= 0) {
            canvas.drawLine(0, currentTickLine, width, currentTickLine, linePaint);
            canvas.drawText(currentTickValue + " mm", width * 0.5f, currentTickLine - pxPerMm, textPaint);
        }
    }
}
