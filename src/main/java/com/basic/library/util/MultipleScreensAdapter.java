/*
 * Rescales view sizes, paddings, margins, text sizes and compound drawables so that a layout drawn
 * for a 1080x1920 design fits the current screen. init computes ratios from the display metrics
 * and stores them in static fields. scale then walks a view tree and applies those ratios, tagging
 * each view so that a second pass leaves it alone. The public get*ScaleValue helpers apply the
 * same ratios to single values. Every scaling method returns its input unchanged when scaling is
 * disabled.
 */
package com.basic.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.library.R;

/**
 * 多屏幕适配工具类
 */
public class MultipleScreensAdapter {
    private static final String TAG = "MultipleScreensAdapter";

    /**
     * UI上的竖屏基准1080P(S:1080; L:1920)。
     */
    private static final float BASE_SCREEN_SIZE_PORTRAIT = 1080;

    /**
     * UI上的横屏基准1080P(S:1080; L:1920)。
     */
    private static final float BASE_SCREEN_SIZE_LANDSCAPE = 1920;

    /**
     * This global switch is read by every public scaling method and is set only by init.
     */
    private static boolean sEnable = true;

    // 缩放比例
    private static float sScale = 1;
    /**
     * All ratios start at 1, so scaling calls made before init change nothing.
     */
    private static float sTextSizeScale = 1;
    private static float sWidthScale = 1;
    private static float sHeightScale = 1;

    private MultipleScreensAdapter() {
    }

    /**
     * When disabled, the ratios are not recomputed and every scaling call becomes a no-op.
     */
    public static void init(Context context, boolean enable) {
        sEnable = enable;
        if (!sEnable) {
            return;
        }
        init(context, Configuration.ORIENTATION_PORTRAIT, true);
    }

    /**
     * Compares the screen's long side to 1920 and its short side to 1080, whatever the current
     * rotation.
     */
    private static void init(Context context, int screenOrientation, boolean lockAspectRatio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);

        // Example: a 720x1280 screen gives 1280/1920 and 720/1080, both about 0.667, while a
        // 1080x2340 screen gives 1.219 and 1.0.
        float longScale = longSide / BASE_SCREEN_SIZE_LANDSCAPE;
        float shortScale = shortSide / BASE_SCREEN_SIZE_PORTRAIT;

        // 宽和高的缩放比
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                sWidthScale = shortScale;
                sHeightScale = shortScale;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                sWidthScale = longScale;
                sHeightScale = shortScale;
                break;
        }

        // The smaller ratio drives text and the general scale, so content sized by it fits both
        // dimensions; the 1080x2340 case yields 1.0.
        sTextSizeScale = Math.min(longScale, shortScale);
        sScale = sTextSizeScale;
        // With the lock, width and height share that same ratio, overriding the orientation
        // switch; the public init always passes true.
        if (lockAspectRatio) {
            sHeightScale = sScale;
            sWidthScale = sScale;
        }

        String log = "screenOrientation = " + screenOrientation
                + " ; lockAspectRatio = " + lockAspectRatio
                + " ; longSide = " + longSide
                + " ; shortSide = " + shortSide
                + " ; longScale = " + longScale
                + " ; shortScale = " + shortScale
                + " ; sScale = " + sScale;
        Log.v(TAG, log);
    }

    /**
     * Children are handled before the view itself, and views already tagged as scaled are skipped,
     * so calling this twice on the same tree does not compound sizes.
     */
    public static void scale(View view) {
        if (!sEnable) {
            return;
        }
        if (view != null) {
            if (view instanceof ViewGroup) {
                scaleViewGroup((ViewGroup) view);
            }
            scaleView(view);
        }
    }

    private static void scaleViewGroup(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View itemView = vg.getChildAt(i);
            if (itemView instanceof ViewGroup) {
                scaleViewGroup((ViewGroup) itemView);
            }
            scaleView(itemView);
        }
    }

    private static void scaleView(View view) {
        Object isScale = view.getTag(R.id.is_scale_size_tag);
        boolean alreadyScale = (isScale instanceof Boolean) && (boolean) isScale;
        if (!alreadyScale) {
            // The TextView path also scales the view's size, so the else branch covers every other
            // kind of view.
            if (view instanceof TextView) {
                scaleTextView((TextView) view);
            } else {
                scaleViewSize(view);
            }
            view.setTag(R.id.is_scale_size_tag, true);
        }
    }

    private static void scaleTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        scaleViewSize(textView);

        // 缩放字体大小
        Object isScale = textView.getTag(R.id.is_scale_font_tag);
        // Font size has its own tag, so it is scaled at most once.
        boolean alreadyScale = (isScale instanceof Boolean) && (Boolean) isScale;
        if (!alreadyScale) {
            // getTextSize is in pixels, so the new size is set in pixels too; e.g. 30px at 0.667
            // becomes 20px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * sTextSizeScale);
            textView.setTag(R.id.is_scale_font_tag, true);
        }

        // 缩放四周的图片及其与文字的间距
        Drawable[] drawables = textView.getCompoundDrawables();
        // Bounds come from intrinsic sizes rather than current bounds, so repeated scaling does
        // not shrink them further.
        setTextViewCompoundDrawables(textView,
                drawables[0], drawables[1], drawables[2], drawables[3]);
        textView.setCompoundDrawablePadding(
                getScaleValue(textView.getCompoundDrawablePadding()));
    }

    private static void scaleViewSize(View view) {
        if (view == null) {
            return;
        }
        // 水平方向按宽度比例、垂直方向按高度比例缩放padding和margin
        view.setPadding(
                getWidthScaleValue(view.getPaddingLeft()),
                getHeightScaleValue(view.getPaddingTop()),
                getWidthScaleValue(view.getPaddingRight()),
                getHeightScaleValue(view.getPaddingBottom()));

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // Only explicit sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative and are
            // kept as they are.
            if (layoutParams.width > 0) {
                layoutParams.width = getWidthScaleValue(layoutParams.width);
            }
            if (layoutParams.height > 0) {
                layoutParams.height = getHeightScaleValue(layoutParams.height);
            }
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) layoutParams;

                marginLayoutParams.leftMargin = getWidthScaleValue(marginLayoutParams.leftMargin);
                marginLayoutParams.topMargin = getHeightScaleValue(marginLayoutParams.topMargin);
                marginLayoutParams.rightMargin = getWidthScaleValue(marginLayoutParams.rightMargin);
                marginLayoutParams.bottomMargin = getHeightScaleValue(marginLayoutParams.bottomMargin);
            }
            // Setting the params back is what makes the new size and margins take effect.
            view.setLayoutParams(layoutParams);
        }
    }

    private static void setTextViewCompoundDrawables(TextView textView,
                                                     Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            scaleDrawableBounds(left);
        }
        if (right != null) {
            scaleDrawableBounds(right);
        }
        if (top != null) {
            scaleDrawableBounds(top);
        }
        if (bottom != null) {
            scaleDrawableBounds(bottom);
        }
        textView.setCompoundDrawables(left, top, right, bottom);
    }

    public static Drawable scaleDrawableBounds(Drawable drawable) {
        if (!sEnable) {
            return drawable;
        }
        drawable.setBounds(0, 0,
                getWidthScaleValue(drawable.getIntrinsicWidth()),
                getHeightScaleValue(drawable.getIntrinsicHeight()));
        return drawable;
    }

    public static int getScaleValue(int oldValue) {
        if (!sEnable) {
            return oldValue;
        }
        // Values are rounded up, so 10px at 0.667 gives 7 rather than 6. Values of 1 or less,
        // including 0 and negatives, pass through unchanged.
        return (oldValue > 1) ? (int) Math.ceil(sScale * oldValue) : oldValue;
    }

    public static int getWidthScaleValue(int oldValue) {
        if (!sEnable) {
            return oldValue;
        }
        return (oldValue > 1) ? (int) Math.ceil(sWidthScale * oldValue) : oldValue;
    }

    public static int getHeightScaleValue(int oldValue) {
        if (!sEnable) {
            return oldValue;
        }
        return (oldValue > 1) ? (int) Math.ceil(sHeightScale * oldValue) : oldValue;
    }

    public static int getTextSizeScaleValue(int oldValue) {
        if (!sEnable) {
            return oldValue;
        }
        return (oldValue > 1) ? (int) Math.ceil(sTextSizeScale * oldValue) : oldValue;
    }
}
