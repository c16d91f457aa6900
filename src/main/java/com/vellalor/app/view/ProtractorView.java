/*
 * Draws a touchable semicircular protractor whose straight edge is a diameter of a circle as wide
 * as the view, with 0 degrees at the left end and 180 at the right. init turns dp sizes into
 * pixels and builds the paints once. onDraw recomputes the geometry from the current size and
 * paints the back sector, mask, ticks, labels, outline and pointer, then the current angle as
 * large text. Touch down and move go through calculatePoint, which sets a pointer endpoint and a
 * whole-degree value and requests a redraw; touch up leaves both unchanged.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 量角器组件(自定义View组件)
 */
public class ProtractorView extends View {

    private static final String DEFAULT_COLOR = "#ED3A53";

    /**
     * 绘制组件需要的参数
     */
    private float top;
    /**
     * Set in each onDraw: radius is half the width, and top places the circle's bounding square so
     * its centre is at height - top; calculatePoint reads these values too.
     */
    private float radius;
    private int width;
    private int height;
    private float tickValueFontSize;
    private float tickLineLength;


    /**
     * 当前指针终点坐标，-1 表示尚未触摸
     */
    private float currentTickX = -1;
    /**
     * Stored relative to the protractor centre, the translated origin used in onDraw, with y
     * negative above the baseline.
     */
    private float currentTickY = -1;

    /**
     * 量角器背面的白色扇形
     */
    private RectF sectorOval;
    private Paint sectorPaint;

    /**
     * 量角器背面的蒙层
     */
    private RectF srcOutOval;
    private Paint srcOutPaint;
    /**
     * 量角器刻度文字
     */
    private Paint tickValuePaint;
    /**
     * Whole degrees from 0 at the left end of the baseline to 180 at the right; set by
     * calculatePoint and printed by drawDisplay.
     */
    private int currentTickValue;
    private Paint tickLinePaint;
    private RectF outArcOval;
    private Paint outArcPaint;
    public float currentTickValueFontSize;
    private Paint currentTickValuePaint;
    public float outerCircleRadius;
    public float innerCircleRadius;
    public float circleWidth;

    public ProtractorView(Context context) {
        super(context);
        init(context);
    }

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProtractorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProtractorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {

            return;
        }
        // The display density lets applyDimension convert the dp sizes below into pixels.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        /*
            量角器背面
         */
        sectorOval = new RectF();
        sectorPaint = new Paint();
        sectorPaint.setAntiAlias(true);
        sectorPaint.setColor(Color.WHITE);
        sectorPaint.setStyle(Paint.Style.FILL);

        srcOutOval = new RectF();
        srcOutPaint = new Paint();
        srcOutPaint.setAntiAlias(true);
        // Alpha 0x5F makes the mask translucent white; under SRC_OUT the result alpha is the mask
        // alpha times one minus the alpha already drawn, so the outcome depends on the white
        // sector beneath it.
        srcOutPaint.setColor(0x5FFFFFFF);
        srcOutPaint.setStyle(Paint.Style.FILL);
        //设置覆盖模式
        srcOutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));


        /*
            刻度
         */
        tickValueFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, displayMetrics);
        tickValuePaint = new Paint();
        tickValuePaint.setAntiAlias(true);
        tickValuePaint.setTextSize(tickValueFontSize);
        tickValuePaint.setColor(Color.parseColor(DEFAULT_COLOR));

        // Full tick length: multiples of ten use all of it, other multiples of five use three
        // quarters, and the rest use half.
        tickLineLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        tickLinePaint = new Paint();
        tickLinePaint.setAntiAlias(true);
        tickLinePaint.setColor(Color.parseColor(DEFAULT_COLOR));
        tickLinePaint.setStrokeWidth(1);

        outArcOval = new RectF();
        outArcPaint = new Paint();
        outArcPaint.setAntiAlias(true);
        outArcPaint.setColor(Color.parseColor(DEFAULT_COLOR));
        outArcPaint.setStrokeWidth(1);
        //Paint.Style.FILL           :填充内部
        //Paint.Style.FILL_AND_STROKE：填充内部和描边
        //Paint.Style.STROKE         ：只填充描边
        outArcPaint.setStyle(Paint.Style.STROKE);

        currentTickValueFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
        currentTickValuePaint = new Paint();
        currentTickValuePaint.setAntiAlias(true);
        currentTickValuePaint.setColor(Color.parseColor(DEFAULT_COLOR));
        currentTickValuePaint.setTextSize(currentTickValueFontSize);

        outerCircleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, displayMetrics);
        innerCircleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
        circleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        // For a 400x600 view, radius and top are both 200, so the circle spans y 200..600 and its
        // centre is at y 400, which equals the height - top used below and in calculatePoint.
        radius = width / 2f;
        top = height / 2f - radius / 2f;
        /*
         * 绘制量角器最底层inner扇形，白色
         */
        sectorOval.left = 0;
        sectorOval.top = top;
        sectorOval.right = width;
        sectorOval.bottom = top + width;
        // Start 180 with sweep 180 and useCenter true fills the upper half of the circle as a
        // wedge closed through its centre.
        canvas.drawArc(sectorOval, 180, 180, true, sectorPaint);


        /*
         * 绘制遮罩层
         */
        srcOutOval.left = 0;
        srcOutOval.top = 0;
        srcOutOval.right = width;
        srcOutOval.bottom = height;
        canvas.drawRect(srcOutOval, srcOutPaint);

        // save and restore bracket the translation, so drawDisplay works in plain view
        // coordinates.
        canvas.save();
        //将画布原点移到量角器圆心
        canvas.translate(width / 2f, height - top);
        /*
          绘制刻度，刻度值
         */
        for (int i = 1; i < 180; ++i) {
            //判断画笔是否需要画刻度值
            float y = radius - tickLineLength / 2;
            /*
                绘制刻度
             */
            if (0 == i % 5) {
                // Among multiples of five the even ones are multiples of ten, which get the
                // longest tick and a label; 5, 15, 25 and so on get a medium tick.
                if (0 == (i & 1)) {
                    y = radius - tickLineLength;
                    //绘制字符串
                    String value = String.valueOf(i);
                    // Labels sit on an inner circle, 1.25 font sizes inside the end of the long
                    // ticks.
                    Path path = getTextPath(value, tickValuePaint, i, radius - tickLineLength - tickValueFontSize * 5 / 4);
                    canvas.drawTextOnPath(value, path, 0, 0, tickValuePaint);
                } else {
                    y = radius - tickLineLength * 3 / 4;
                }
            }
            // y is the tick's inner radius, and the line runs out to radius. Negating both
            // coordinates puts 0 degrees on the left, 90 straight up and 180 on the right.
            canvas.drawLine(-getCoordinateX(y, i), -getCoordinateY(y, i), -getCoordinateX(radius, i), -getCoordinateY(radius, i), tickLinePaint);
        }

        outArcOval.left = -width / 2f;
        outArcOval.top = 2 * top - height;
        outArcOval.right = width / 2f;
        outArcOval.bottom = height - 2 * top;
        // Since height - 2*top equals radius, this oval is the circle of that radius about the new
        // origin; useCenter adds the two radii that form the baseline under the stroked upper
        // half.
        canvas.drawArc(outArcOval, 180, 180, true, outArcPaint);

        canvas.drawLine(0, 0, 0, -tickLineLength, tickLinePaint);
        // -1 on both coordinates means not yet touched, so no pointer is drawn before the first
        // touch.
        if (currentTickX != -1 || currentTickY != -1) {
            canvas.drawLine(0, 0, currentTickX, currentTickY, tickLinePaint);
        }
        canvas.restore();
        drawDisplay(canvas);
    }

    /**
     * Returns a straight segment as long as the label, centred on the label's point and lying
     * along the circle's tangent, so drawTextOnPath writes each label across its tick.
     * directionAngle is the tangent's tilt: at 30 degrees it is 60, giving dx = 0.5w and dy ≈
     * 0.87w. Left of 90 the segment rises to the right, right of 90 it falls, and at 90 it is
     * flat.
     */
    private Path getTextPath(String value, Paint paint, double angle, float tickValuePathRadius) {
        double directionAngle = Math.abs(90 - angle);
        double textWidth = paint.measureText(value);
        float x1, y1, x2, y2;
        float dx = Math.abs((float)(textWidth * Math.cos(directionAngle / 180 * Math.PI)));
        float dy = Math.abs((float)(textWidth * Math.sin(directionAngle / 180 * Math.PI)));
        if (angle < 90) {
            x1 = -getCoordinateX(tickValuePathRadius, angle) - dx / 2;
            y1 = -getCoordinateY(tickValuePathRadius, angle) + dy / 2;
            x2 = -getCoordinateX(tickValuePathRadius, angle) + dx / 2;
            y2 = -getCoordinateY(tickValuePathRadius, angle) - dy / 2;
        } else {
            x1 = -getCoordinateX(tickValuePathRadius, angle) - dx / 2;
            y1 = -getCoordinateY(tickValuePathRadius, angle) - dy / 2;
            x2 = -getCoordinateX(tickValuePathRadius, angle) + dx / 2;
            y2 = -getCoordinateY(tickValuePathRadius, angle) + dy / 2;
        }
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    private float getCoordinateX(float r, double angle) {
        // Polar to Cartesian with the angle in degrees; callers negate both results to get screen
        // positions.
        return (float)(r * Math.cos(angle / 180 * Math.PI));
    }

    private float getCoordinateY(float r, double angle) {
        return (float)(r * Math.sin(angle / 180 * Math.PI));
    }

    private void drawDisplay(Canvas canvas) {
        String value = String.valueOf(currentTickValue);
        float textWidth = currentTickValuePaint.measureText(value);
        Rect rect = new Rect();
        currentTickValuePaint.getTextBounds(value, 0, value.length(), rect);
        float textHeight = rect.height();
        float x = width / 2f - textWidth / 2f;
        // The baseline sits half the glyph height below the middle, which centres the digits
        // vertically; width and height come from the calling onDraw.
        float y = height / 2f + textHeight / 2f;
        canvas.drawText(value, x, y, currentTickValuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Returning true claims the gesture, which is needed to keep receiving MOVE and UP after
        // DOWN.
        return true;
    }

    private void onTouchDown(float x, float y) {
        calculatePoint(x, y);
    }

    private void onTouchMove(float x, float y) {
        calculatePoint(x, y);
    }

    /**
     * Lifting the finger keeps the last pointer and angle on screen.
     */
    private void onTouchUp(float x, float y) {
    }

    private void calculatePoint(float x, float y) {
        // Same pivot as onDraw, using width, height and top from the latest draw; these are zero
        // before the first draw.
        float centerX = width / 2f;
        float centerY = height - top;

        float dx = x - centerX;
        // Touches below the baseline are moved onto it, so dy is never positive and the angle
        // stays within 0..180.
        float dy = (y > centerY ? centerY : y) - centerY;

        double distance = Math.sqrt(dx * dx + dy * dy);
        // The unit direction scaled by radius puts the pointer tip on the outer arc, however far
        // the finger is.
        currentTickX = (float) (dx / distance * radius);
        currentTickY = (float) (dy / distance * radius);

        // atan alone gives -90..90. Left of centre dy/dx >= 0, which already yields 0..90; on the
        // right, or straight above where dy/dx is negative infinity, adding 180 gives 90..180. A
        // touch 30 degrees above the right baseline gives -30 and then 150.
        double angle = Math.atan(dy / dx);
        angle = Math.round(angle / Math.PI * 180);
        currentTickValue = (int) angle;
        if (dx >= 0) {
            currentTickValue += 180;
        }
        invalidate();
    }
}
