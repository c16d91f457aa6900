/*
 * Draws a spirit level as a background bitmap with a bubble bitmap on top, whose offset follows
 * orientation-sensor angles. A layout attribute picks one of three modes, and init loads the
 * matching bitmap pair once. updateView turns a sensor event into bubbleX and bubbleY, and onDraw
 * paints both bitmaps at those offsets. The class registers no sensor listener itself, so a caller
 * must pass events to updateView.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.AttributeSet;
import android.view.View;

import com.vellalor.app.R;

/**
 * 水平仪的组件。
 */
public class LevelView extends View {

    /**
     * Values of the orientation attribute: center moves the bubble on both axes, horizontal only
     * along x, and vertical only along y.
     */
    private static final int ORIENTATION_CENTER = 0;
    private static final int ORIENTATION_HORIZONTAL = 1;
    private static final int ORIENTATION_VERTICAL = 2;
    /**
     * Tilt in degrees at which the bubble reaches the edge of the background; larger tilts are
     * clamped there.
     */
    private static final int MAX_ANGLE = 30;

    private Bitmap background;
    private Bitmap bubble;
    private int orientation;

    private float bubbleX;
    private float bubbleY;

    /**
     * Without attributes orientation keeps its default 0, so this constructor always loads the
     * center bitmaps.
     */
    public LevelView(Context context) {
        super(context);
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelView);
        // Reads the first LevelView attribute as an int, defaulting to center mode; it must be set
        // before init, which picks bitmaps from it.
        orientation = typedArray.getInt(0, 0);
        typedArray.recycle();
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelView, defStyleAttr, 0);
        orientation = typedArray.getInt(0, 0);
        typedArray.recycle();
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelView, defStyleAttr, defStyleRes);
        orientation = typedArray.getInt(0, 0);
        typedArray.recycle();
        init(context);
    }

    /**
     * 构造器中进行初始化
     */
    private void init(Context context) {
        if (orientation == ORIENTATION_CENTER) {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_background_center);
            bubble = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_bubble_center);

        } else if (orientation == ORIENTATION_HORIZONTAL) {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_background_horizontal);
            // Horizontal and vertical modes share one bubble image and differ only in background.
            bubble = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_bubble_orientation);
        }
        else if (orientation == ORIENTATION_VERTICAL) {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_background_vertical);
            bubble = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_bubble_orientation);
        }
    }

    /**
     * @param event 方向传感器更新，数据刷新
     */
    public void updateView(SensorEvent event) {
        // Only TYPE_ORIENTATION events carry angles in degrees, with pitch in values[1] and roll
        // in values[2]; every other sensor is ignored.
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }

        //默认气泡的位置居中
        bubbleX = (background.getWidth() / 2.0f - bubble.getWidth() / 2.0f);
        bubbleY = (background.getHeight() / 2.0f - bubble.getHeight() / 2.0f);

        //左右倾斜
        float roll = event.values[2];
        // Both offsets were just reset to the centre, so the axis a mode skips stays centred.
        if (orientation != ORIENTATION_VERTICAL) {
            if (roll < -MAX_ANGLE) {
                bubbleX = 0;
            } else if (roll > MAX_ANGLE) {
                bubbleX = background.getWidth() - bubble.getWidth();
            } else {
                // Maps -30..30 degrees linearly onto 0..(background width - bubble width). With a
                // 300px background and 40px bubble the centre is 130, so roll 15 gives 130 +
                // 130*15/30 = 195, and roll 30 gives 260, which matches the clamp.
                bubbleX += ((background.getWidth() / 2.0f - bubble.getWidth() / 2.0f) * roll / MAX_ANGLE);
            }
        }
        //上下倾斜
        float pitch = event.values[1];
        if (orientation != ORIENTATION_HORIZONTAL) {
            if (pitch < -MAX_ANGLE) {
                bubbleY = 0;
            } else if (pitch > MAX_ANGLE) {
                bubbleY = background.getHeight() - bubble.getHeight();
            } else {
                bubbleY += ((background.getHeight() / 2.0f - bubble.getHeight() / 2.0f) * pitch / MAX_ANGLE);
            }
        }
        // postInvalidate instead of invalidate, so updateView may run on a thread other than the
        // UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bitmaps are drawn unscaled from the view origin, so the bubble offsets are in background
        // pixels.
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(bubble, bubbleX, bubbleY, null);
    }
}
