/*
 * Stand-in for the KS ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.AdStandIn;

/** A feed ad: its view is a 16:9 block of the scene's width; a tap is a click. */
public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final int width;
    private AdInteractionListener listener;
    private View view;

    KsFeedAd(int width) {
        this.width = width;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            int w = width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
            view = AdStandIn.block(context, w, w * 9 / 16);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
