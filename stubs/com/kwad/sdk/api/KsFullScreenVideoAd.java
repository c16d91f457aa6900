/*
 * Stand-in for the KS ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.AdStandIn;

/** Shows over the activity; a tap ends the video and closes it. */
public class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        AdStandIn.showOver(activity, () -> {
            if (listener != null) {
                listener.onVideoPlayStart();
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoPlayEnd();
                listener.onPageDismiss();
            }
        });
    }
}
