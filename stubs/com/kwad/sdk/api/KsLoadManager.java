/*
 * Stand-in for the KS ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.AdStandIn;

/** Loads ads: a positive pos id gets its ads on the main thread, any other an error. */
public class KsLoadManager {
    static final int NO_SLOT = 40003;
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    /**
     * No load here makes a network request or can time out, unlike the SDK, which fetches ads from
     * its servers and may report an error or no fill even for a valid pos id.
     */
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdStandIn.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_SLOT, "no such pos id");
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        AdStandIn.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_SLOT, "no such pos id");
                return;
            }
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        AdStandIn.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_SLOT, "no such pos id");
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            // Gives exactly max(1, adNum) ads, even for an adNum of zero, where the SDK may return
            // fewer.
            for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                ads.add(new KsFeedAd(scene.width));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_SLOT, "no such pos id");
                return;
            }
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_SLOT, "no such pos id");
                return;
            }
            List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }
}
