/*
 * Stand-in for the KS ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.AdStandIn;

/** A splash ad: it starts once attached and ends after 3 s; a tap is a click that skips it. */
public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    private boolean ended;

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = AdStandIn.block(context, 0, 0);
        view.setOnClickListener(v -> {
            listener.onAdClicked();
            if (!ended) {
                ended = true;
                listener.onSkippedAd();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                AdStandIn.postDelayed(() -> {
                    if (!ended) {
                        ended = true;
                        listener.onAdShowEnd();
                    }
                }, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
