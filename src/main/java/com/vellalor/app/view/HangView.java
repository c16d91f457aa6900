/*
 * Shows how far a frame held against the phone is off level and off plumb. updateView takes
 * orientation-sensor events, keeps roll as level and pitch shifted by 90 as plumb, and requests a
 * redraw. onDraw draws fixed guide lines, a rectangle tilted by level, and the two values as text.
 * The rectangle turns green only when both deviations are within STRAIGHT.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * @Description: 挂画校对：手机贴着画框，画出画框偏离水平、垂直的角度
 */
public class HangView extends View {

    /**
     * 偏差在此角度内算作摆正
     */
    private static final float STRAIGHT = 1f;

    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 偏离水平的角度（横滚）
     */
    private float level;
    /**
     * 偏离垂直的角度（手机竖直时俯仰为 -90）
     */
    private float plumb;

    public HangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(2);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(8);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void updateView(SensorEvent event) {
        // Events from other sensor types are ignored, so a listener fed several sensors can pass
        // every event here.
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        level = event.values[2];
        // For the orientation sensor, values[1] is pitch and values[2] is roll. An upright phone
        // has a pitch of -90, which the +90 turns into a deviation of 0.
        plumb = event.values[1] + 90;
        setContentDescription(getDeviation());
        // postInvalidate works from any thread, unlike invalidate.
        postInvalidate();
    }

    private String getDeviation() {
        return String.format(Locale.CHINA, "水平偏差 %.1f°，垂直偏差 %.1f°", level, plumb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(cx, cy) * 0.6f;

        // 水平线和铅垂线
        canvas.drawLine(0, cy, getWidth(), cy, guidePaint);
        canvas.drawLine(cx, 0, cx, getHeight(), guidePaint);

        // 画框按偏差转动，摆正时为绿色
        boolean straight = Math.abs(level) <= STRAIGHT && Math.abs(plumb) <= STRAIGHT;
        framePaint.setColor(straight ? Color.GREEN : Color.RED);
        canvas.save();
        canvas.rotate(level, cx, cy);
        canvas.drawRect(cx - half, cy - half * 0.7f, cx + half, cy + half * 0.7f, framePaint);
        canvas.restore();

        textPaint.setTextSize(half / 6);
        canvas.drawText(getDeviation(), cx, cy + half, textPaint);
    }
}
