/*
 * Draws an animated border around its content in one of two styles chosen by setStyleForPadding: a
 * ring of blinking bulb dots (lantern) or two gradient strokes chasing each other round a rounded
 * rectangle (neon). onSizeChanged builds the geometry for the current style, and onDraw sends each
 * frame to the matching draw method. startAnim drives either a ValueAnimator that moves mFloatPos
 * from 0 to 1 or a background thread that toggles isSecondColor. The style must be set before
 * layout, because the paths, paints and dot positions that drawing relies on are built only in
 * onSizeChanged.
 */
package com.basic.adlibrary.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.basic.adlibrary.R;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class LanternAnimView extends RelativeLayout {
    /**
     * Values for style; onSizeChanged, onDraw and startAnim treat any value other than
     * STYLE_LANTERN as neon.
     */
    public static final int STYLE_NEON = 0;
    public static final int STYLE_LANTERN = 1;

    public LanternAnimView(Context context) {
        this(context, null);
    }

    public LanternAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanternAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets defaults that don't depend on size; paints, paths, paddings and bitmaps wait for
     * onSizeChanged. isFinish starts true so that the first lantern startAnim is allowed to create
     * the blink thread.
     */
    private void init() {
        // 灯笼边框
        isClear = false;
        isFinish = true;
        // Dots per edge: 11 along the top and the bottom, 7 along each side, so 2*11 + 2*7 = 36
        // dots in all.
        MAX_ROW_COUNT = 11;
        MAX_COL_COUNT = 7;
        points = new ArrayList<>();
        lanternColor1 = Color.WHITE;
        lanternColor2 = Color.parseColor("#FFE247");
        // Neon setup replaces this with 9dp before the path uses it, and lantern drawing never
        // reads it.
        rounded = 16;

        // 流光边框
        strokeSize = SizeUtils.dp2px(7);
        lineLength = 0;
        colors = new int[5];
        mFloatPos = 0;
    }

    /**
     * Runs on every size change, so the geometry is rebuilt for the new size each time.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (style == STYLE_LANTERN) {// 灯笼
            initLantern(w, h);
        } else {// 流光
            initNeon(w, h);
        }
    }

    private void initLantern(int w, int h) {
        setBackgroundResource(R.drawable.rect_32bd7b_9dp);

        radiusInner = SizeUtils.dp2px(3);
        paddingRow = SizeUtils.dp2px(10);
        paddingCol = SizeUtils.dp2px(25);
        padding = SizeUtils.dp2px(2);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);

        width = w;
        height = h;
        centerX = w / 2;
        centerY = h / 2;

        // The glow bitmaps are decoded once and kept across resizes. radiusOuter is half the white
        // glow's width and insets every dot so its glow stays inside the view.
        if (bitmapWhite == null) {
            bitmapWhite = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.oval_radial_ffffff_22));
            radiusOuter = bitmapWhite.getWidth() / 2;
        }
        if (bitmapYellow == null) {
            bitmapYellow = ImageUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.oval_radial_ffe247_22));
        }

        // Emptied first so that a resize replaces the dots instead of adding a second set.
        points.clear();
        // 画行
        int stepRow = (int) (width - paddingRow * 2 - padding - padding) / (MAX_ROW_COUNT - 1);
        // 画列
        int stepCol = (int) (height - paddingCol * 2 - padding - padding) / (MAX_COL_COUNT - 1);
        // Places one dot on the top edge and one on the bottom edge at the same x. Example with
        // 10dp as 30px and 2dp as 6px on a 1000px-wide view: stepRow = 928 / 10 = 92, so x runs
        // from 36 at col 0 to 956 at col 10.
        for (int col = 0; col < MAX_ROW_COUNT; col++) {
            Point point = new Point();
            point.x = (int) (paddingRow + stepRow * col + padding);
            point.y = (int) (radiusOuter + padding);
            // Neighbouring dots alternate white and yellow, and secondColor holds the opposite
            // colour so that each blink swaps every dot.
            if (col % 2 == 0) {
                point.color = lanternColor1;
                point.secondColor = lanternColor2;
            } else {
                point.color = lanternColor2;
                point.secondColor = lanternColor1;
            }
            points.add(point);

            point = new Point();
            point.x = (int) (paddingRow + stepRow * col + padding);
            point.y = (int) (height - padding - radiusOuter);
            if (col % 2 == 0) {
                point.color = lanternColor1;
                point.secondColor = lanternColor2;
            } else {
                point.color = lanternColor2;
                point.secondColor = lanternColor1;
            }
            points.add(point);
        }
        // Side dots use the opposite parity: even rows start yellow, where even columns start
        // white.
        for (int row = 0; row < MAX_COL_COUNT; row++) {
            Point point = new Point();
            point.x = (int) (radiusOuter + padding);
            point.y = (int) (paddingCol + stepCol * row + padding);
            if (row % 2 == 0) {
                point.color = lanternColor2;
                point.secondColor = lanternColor1;
            } else {
                point.color = lanternColor1;
                point.secondColor = lanternColor2;
            }
            points.add(point);

            point = new Point();
            // Mirrors the left-edge dot, inset from the right edge by the same radiusOuter +
            // padding.
            point.x = (int) (width - padding - radiusOuter);
            point.y = (int) (paddingCol + stepCol * row + padding);
            if (row % 2 == 0) {
                point.color = lanternColor2;
                point.secondColor = lanternColor1;
            } else {
                point.color = lanternColor1;
                point.secondColor = lanternColor2;
            }
            points.add(point);
        }
    }

    private void initNeon(int w, int h) {
        // Neon draws only the moving strokes, so the background is made transparent.
        setBackgroundResource(android.R.color.transparent);

        mPath = new Path();
        mDest = new Path();
        mDestPart2 = new Path();
        mDest2 = new Path();
        mDest2Part2 = new Path();
        mPathMeasure = new PathMeasure();

        rounded = SizeUtils.dp2px(9);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        rect = new RectF();
        // The stroke is centred on the path, so insetting by half the stroke width keeps the whole
        // stroke inside the view.
        rect.set(strokeSize / 2, strokeSize / 2, getMeasuredWidth() - strokeSize / 2 + 0.5f, getMeasuredHeight() - strokeSize / 2 + 0.5f);

        // lineLength is the arc length of each moving stroke.
        lineLength = SizeUtils.dp2px(200);
        // The first and last entries are the same colour resource, so the sweep ends on the colour
        // it started with and shows no seam where it wraps.
        colors[0] = getContext().getResources().getColor(R.color.color_FFB701);
        colors[1] = getContext().getResources().getColor(R.color.color_FF0101);
        colors[2] = getContext().getResources().getColor(R.color.color_BB01FF);
        colors[3] = getContext().getResources().getColor(R.color.color_01D6FF);
        colors[4] = getContext().getResources().getColor(R.color.color_FFB701);

        mNeonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNeonPaint.setStrokeWidth(strokeSize);
        mNeonPaint.setStyle(Paint.Style.STROKE);
        mNeonPaint.setStrokeCap(Paint.Cap.ROUND);

        //渐变着色器
        SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, colors, new float[]{0.1f, 0.2f, 0.5f, 0.8F, 1.0F});
        // Rotates the gradient by 130 degrees, which moves where the colour sequence begins around
        // the view.
        Matrix matrix = new Matrix();
        matrix.setRotate(130, (getMeasuredWidth() - 40) / 2, (getMeasuredHeight() - 40) / 2);
        sweepGradient.setLocalMatrix(matrix);
        mNeonPaint.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After clear(), only super.onDraw runs and no border is painted.
        if (isClear) {
            return;
        }

        if (style == STYLE_LANTERN) {// 灯笼
            drawLantern(canvas);
        } else {// 流光
            drawLanternNeon(canvas);
        }
    }

    /**
     * Each dot shows color or secondColor, depending on isSecondColor. The glow bitmap is the
     * white one when that colour equals lanternColor1 and the yellow one otherwise; a solid
     * radiusInner dot is then drawn at the same centre.
     */
    private void drawLantern(Canvas canvas) {
        for (Point p : points) {
            Bitmap bitmap;
            int color1;
            if (!isSecondColor) {
                color1 = p.color;
            } else {
                color1 = p.secondColor;
            }
            if (color1 == lanternColor1) {
                bitmap = bitmapWhite;
            } else {
                bitmap = bitmapYellow;
            }

            mPaint.setColor(color1);
            // destroy() recycles the bitmaps. A recycled dot loses its glow, but the inner circle
            // is still drawn.
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2, p.y - bitmap.getHeight() / 2, mPaint);
            }
            canvas.drawCircle(p.x, p.y, radiusInner, mPaint);
        }
    }

    /**
     * Measures the rounded-rect outline and draws two strokes of lineLength along it, half a
     * perimeter apart. A stroke whose head is closer to the path start than lineLength is split
     * into the piece from 0 to its head plus a tail at the end of the path.
     */
    private void drawLanternNeon(Canvas canvas) {
        try {
            mPath.reset();
            mPath.addRoundRect(rect, rounded, rounded, Path.Direction.CW);
            mPathMeasure.setPath(mPath, true);
            float length = mPathMeasure.getLength();
            //记录开始绘制位置
            float start, end;
            //第一组渐变色线条
            mDest.reset();
            mDestPart2.reset();

            // t is the position of the head along the outline. Example: length 2000, lineLength
            // 600, mFloatPos 0.1 gives t = 200, so the stroke is 0..200 plus the tail 1600..2000,
            // 600 in total.
            float t = mFloatPos * length;
            if (t < lineLength) {
                start = 0;
            } else {
                start = t - lineLength;
            }
            end = t;
            mPathMeasure.getSegment(start, end, mDest, true);
            canvas.drawPath(mDest, mNeonPaint);
            // Adds the part of the stroke that lies before the path start, taken from the end of
            // the closed outline.
            if (t < lineLength) {
                float start2 = length - (lineLength - t);
                mPathMeasure.getSegment(start2, length, mDestPart2, true);
                canvas.drawPath(mDestPart2, mNeonPaint);
            }
            //第二组渐变色线条
            mDest2.reset();
            mDest2Part2.reset();

            // The second head sits half a perimeter ahead and wraps past length back to the start.
            // With the numbers above, t2 = 1200 and the stroke covers 600..1200.
            float t2 = t + length / 2;
            if (t2 > length) {
                t2 = t2 - length;
            }
            if (t2 < lineLength) {
                start = 0;
            } else {
                start = t2 - lineLength;
            }
            end = t2;
            mPathMeasure.getSegment(start, end, mDest2, true);
            canvas.drawPath(mDest2, mNeonPaint);
            if (t2 < lineLength) {
                float start2 = length - (lineLength - t2);
                mPathMeasure.getSegment(start2, length, mDest2Part2, true);
                canvas.drawPath(mDest2Part2, mNeonPaint);
            }
        } catch (Exception e) {
        }
    }

    private int style = STYLE_NEON;

    /**
     * Stores the style and pads the children inside the border, 14dp for lantern and 6dp for neon.
     * Call it before layout, because onSizeChanged reads style to decide what to build.
     */
    public void setStyleForPadding(int style) {
        this.style = style;

        int padding;
        if (style == STYLE_LANTERN) {
            padding = SizeUtils.dp2px(14);
        } else {
            padding = SizeUtils.dp2px(6);
        }

        setPadding(padding, padding, padding, padding);
    }

    private Paint mPaint;

    private boolean isClear;

    /**
     * Animations keep running. postInvalidate lets this be called from any thread.
     */
    public void clear() {
        isClear = true;
        postInvalidate();
    }

    private boolean isFinish;
    /**
     * Volatile so the running loop sees when a newer thread has replaced it.
     */
    private volatile Thread blinkThread;
    private Bitmap bitmapWhite, bitmapYellow;
    private int MAX_ROW_COUNT;
    private int MAX_COL_COUNT;
    private int lanternColor1;
    private int lanternColor2;
    /**
     * Toggled by the blink thread and read by drawLantern on the UI thread.
     */
    private boolean isSecondColor;
    private float rounded;
    private int radiusInner, radiusOuter, width, height, centerX, centerY;
    private float paddingCol, paddingRow, padding;
    private List<Point> points;

    /**
     * One border dot: its centre, the colour it shows in one blink phase (color), and the colour
     * it shows in the other (secondColor).
     */
    static class Point {
        int color;
        int secondColor;
        int x;
        int y;

        @Override
        public String toString() {
            return "Point{" +
                    "color=" + color +
                    ", secondColor=" + secondColor +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Neon: any running animator is cancelled first so only one drives mFloatPos. One lap takes
     * 2000 ms, linear, repeating forever.
     */
    public void startAnim() {
        if (style != STYLE_LANTERN) {
            if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
            }

            // The animated value is the fraction of the perimeter at which the first stroke's head
            // sits.
            valueAnimator = ValueAnimator.ofFloat(0f, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFloatPos = (Float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            valueAnimator.setDuration(2000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.start();
        } else {
            // The isFinish guard keeps a second blink thread from starting while one runs, and a
            // thread that a later start replaced ends too. The thread flips colours every 100 ms
            // and uses postInvalidate because it is off the UI thread.
            if (isFinish) {
                isFinish = false;
                blinkThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends once stopAnim sets isFinish or once this thread is no
                        // longer blinkThread.
                        while (!isFinish && blinkThread == Thread.currentThread()) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception ignored) {
                            }
                            isSecondColor = !isSecondColor;
                            postInvalidate();
                        }
                    }
                });
                blinkThread.start();
            }
        }
    }

    /**
     * The blink thread notices isFinish only after its current sleep, so one more colour swap may
     * be drawn before it exits.
     */
    public void stopAnim() {
        isFinish = true;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    /**
     * drawLantern checks isRecycled, so after this only the inner dots are drawn.
     */
    public void destroy() {
        if (bitmapWhite != null) {
            bitmapWhite.recycle();
        }
        if (bitmapYellow != null) {
            bitmapYellow.recycle();
        }
    }

    ValueAnimator valueAnimator;
    private Paint mNeonPaint;
    private RectF rect;
    private float strokeSize;

    private Path mPath; // 原始path
    private PathMeasure mPathMeasure; // 用来截取Path中的某一段
    /**
     * Fraction 0..1 of the outline length, written by the animator and read in drawLanternNeon.
     */
    private float mFloatPos;
    private Path mDest; // 截取后得到的path
    private Path mDest2; // Dest的对立组

    private Path mDestPart2; // 针对Dest有不完全的线段，补充组成一组完整线段
    private Path mDest2Part2; // 针对Dest2有不完全的线段，补充组成一组完整线段

    /**
     * Arc length of each neon stroke, set to 200dp in initNeon.
     */
    private float lineLength;
    private int[] colors;
}
