/*
 * Shared part of the ad SDK stand-ins in stubs/ (ad services are not rebuilt here): the plain
 * placeholder that stands for an ad, and the hand-off of the SDKs' callbacks to the main thread.
 * Nothing is fetched.
 */
package adstandin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdStandIn {
    public static final String VERSION = "stand-in 1.0";
    private AdStandIn() {
    }

    /** Runs on the main thread after the caller returns. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** A solid block with the word AD, width and height in pixels (0 or less: fill the parent). */
    public static TextView block(Context context, int width, int height) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setBackgroundColor(0xFFE65100);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        if (height > 0) {
            view.setMinHeight(height);
        }
        return view;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows a full-screen block over the activity; onShow runs once it is shown, and a tap removes
     * it and runs onClose.
     */
    public static void showOver(Activity activity, Runnable onShow, Runnable onClose) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        TextView block = block(activity, 0, 0);
        block.setOnClickListener(v -> {
            root.removeView(block);
            onClose.run();
        });
        root.addView(block);
        onShow.run();
    }
}
