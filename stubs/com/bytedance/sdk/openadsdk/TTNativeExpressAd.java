/*
 * Stand-in for the TT (CSJ) ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstandin.AdStandIn;

/** An express ad: render() makes its view at the requested size; a tap on it is a click. */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.widthDp = widthDp;
        // An auto height (0) takes a 16:9 block.
        this.heightDp = heightDp > 0 ? heightDp : widthDp * 9 / 16;
        view = AdStandIn.block(context, AdStandIn.dp2px(context, widthDp), AdStandIn.dp2px(context, this.heightDp));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, 1);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(view, 1);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here, so no dislike dialog is attached to the ad's view, unlike the SDK, which shows
     * one when the user closes the ad.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setSlideIntervalTime(int millis) {
    }

    /**
     * Always reports success with the requested size on the next main-thread turn, where the SDK
     * renders the ad and can call onRenderFail.
     */
    public void render() {
        AdStandIn.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, widthDp, heightDp);
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
