/*
 * Draws one pulsing filled circle centred on the first child, or on the view when there is no
 * child; the circle grows from initRadius and fades out as it nears maxRadius. The constructors
 * call init, which sets the colour and radii, prepares the paint and the CircleRipple state, and
 * builds a repeating ValueAnimator. Nothing moves until startAnimation is called. Each animator
 * update enlarges the radius and requests a redraw. drawRipple works out the alpha from the radius
 * and snaps the radius back once the alpha reaches zero.
 */
package com.basic.adlibrary.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 1、初始化颜色、半径、透明度、半径增量;
 * 2、初始化画笔Paint;
 * 3、初始化CircleRipple;
 * 4、初始化 ValueAnimator 即可以开始由内向外绘制;
 * 5、在 ValueAnimator 的update中增加半径;
 * 6、半径从初始化逐渐增加，如果半径大于了最大半径，则将其重置为初始半径;
 * 7、透明度根据半径变化的大小进行设置，这里直接用的半径的增量比例来算。半径增加的越多整个控件也就越不可见，所以透明度越低，如果等于0，即这时透明度为0 且 半径为初始值，将其半径再重置一下;
 */
public class RippleView extends FrameLayout {

    public RippleView(Context context) {
        super(context);
        init(null, 0);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private int color;
    private float initRadius;
    private float maxRadius;
    private float initAlpha = 1.0f;
    private float radiusIncrease = 1.5f;


    private Paint mPaint;
    private ValueAnimator animator;
    private float centerX;
    private float centerY;
    private CircleRipple ripple = new CircleRipple();


    private void init(AttributeSet attrs, int defStyle) {
        // ViewGroups skip onDraw by default; without this the ripple would never be drawn.
        setWillNotDraw(false);
        color = Color.parseColor("#D1DFEE");
        initRadius = SizeUtils.dp2px(73);
        maxRadius = SizeUtils.dp2px(100);
        initAlpha = 1.0f;

        initPaint();

        initRipple();

        initAnimator();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
    }

    private void initRipple() {
        ripple.radius = (int) initRadius;
        ripple.initRadius = (int) initRadius;
    }

    private void initAnimator() {
        // The values 1..100 are ignored. The animator only supplies update ticks, so how fast the
        // circle grows depends on how often updates arrive.
        animator = ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setProgress(value);
            }
        });
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    private void setProgress(int progress) {
        // radius is an int, so compound assignment truncates: 219 + 1.5 gives 220.5, stored as
        // 220. Each update therefore grows the circle by 1 px.
        ripple.radius += radiusIncrease;
        postInvalidate();
    }

    public void startAnimation() {
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * animator is set to null here and nothing else recreates it, so startAnimation has no effect
     * after this call.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        centerX = newWidth / 2;
        centerY = newHeight / 2;
        // Falls back to 80% of half the width, but only when maxRadius is zero.
        if (maxRadius == 0) {
            maxRadius = newWidth / 2f * 0.8f;
        }
        radiusIncrease = 1.5f;
        // A resize restarts the ripple at initRadius.
        initRipple();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        moveToCenter(canvas);
        drawRipple(canvas);
        canvas.restore();
    }

    private void moveToCenter(Canvas canvas) {
        // The centre is recomputed on every draw, overriding the values set in onSizeChanged, so
        // the ripple follows the first child's current position.
        View view = getChildAt(0);
        if (view != null) {
            centerX = view.getWidth() / 2 + view.getLeft();
            centerY = view.getHeight() / 2 + view.getTop();
        } else {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
        }
        canvas.translate(centerX, centerY);
    }

    private void drawRipple(Canvas canvas) {
        // Alpha falls linearly from 255*initAlpha at initRadius to 0 at maxRadius. Example with
        // 73dp as 219px and 100dp as 300px: at radius 259, 1 - 40/81 ≈ 0.506, so alpha = 129.
        int alpha = (int) ((1 - (ripple.radius - initRadius) / (maxRadius - initRadius)) * 255 * initAlpha);// 透明度 (0-255)
        mPaint.setAlpha(Math.max(alpha, 0));
        canvas.drawCircle(0, 0, ripple.radius, mPaint);
        // Once the circle has faded out completely it restarts at its initial radius. Alpha goes
        // negative once the radius passes maxRadius, which is why it is clamped above.
        if (alpha <= 0) {
            ripple.radius = ripple.initRadius;
        }
    }

    public static class CircleRipple {
        /**
         * 水波纹半径
         */
        int radius;
        /**
         * 初始半径
         */
        int initRadius;
    }

}
