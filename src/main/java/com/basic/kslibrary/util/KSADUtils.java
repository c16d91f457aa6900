/*
 * Loads ads of six formats through the KS ad SDK, then shows them, hands them to the caller or
 * inserts them into a list adapter, and records request, return, show, click and error events
 * through UMADUtils. Each public loader first checks its Activity and position ID, then builds a
 * KsScene from that ID and passes SDK listeners that move their work onto the main thread with
 * ThreadUtils. When a load fails, or the SDK reports a show or playback error, the request is
 * passed to TTADUtils if a TT code ID is given, otherwise to GDTADUtils if a GDT position ID is
 * given. Only when neither ID exists does the caller's listener get onError. The native feed
 * loader shares a loading flag with its ADMultiItemQuickAdapter and feeds the received ads into it
 * one at a time through processADData.
 */
package com.basic.kslibrary.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.basic.adlibrary.adapter.ADMultiItemQuickAdapter;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.InterstitialADHolder;
import com.basic.adlibrary.util.InterstitialADListener;
import com.basic.adlibrary.util.NativeExpressADListener;
import com.basic.adlibrary.util.RewardVideoADListener;
import com.basic.adlibrary.util.SplashADListener;
import com.basic.adlibrary.util.UMADUtils;
import com.basic.gdtlibrary.util.GDTADUtils;
import com.basic.kslibrary.KSAdManagerHolder;
import com.basic.ttlibrary.util.TTADUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 快手广告辅助器
 */
public class KSADUtils {

    /**
     * Private so the class is never instantiated; every method here is static and there are no
     * fields.
     */
    private KSADUtils() {
    }

    /**
     * 获取SDK版本
     */
    public static String getSDKVersion() {
        // Any Exception thrown while asking the SDK for its version is caught, and an empty string
        // is returned instead, so callers can use this without their own try block.
        try {
            return KsAdSDK.getSDKVersion();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取开屏广告
     */
    public static void loadSplashAD(Activity activity, ViewGroup container, String posID, SplashADListener listener, String ttCodeID, String gdtPosID) {
        // All four preconditions must hold. If any fails, the method returns at once: no request
        // is recorded, no other network is tried and the listener gets no callback at all.
        if (activity != null && !activity.isFinishing() && container != null && !TextUtils.isEmpty(posID)) {
            // posID must parse as a decimal long. A non-numeric ID throws NumberFormatException
            // here, before the request event is recorded and before any fallback can run.
            KsScene scene = new KsScene.Builder(Long.parseLong(posID)).build();
            // The request is counted before the load starts, so it is recorded even when the load
            // fails later.
            UMADUtils.ksSplashADRequest(activity, posID);
            // KSAdManagerHolder.get() supplies the SDK load manager. The outcome arrives only
            // through the listener methods below: onError for a failed load, onSplashScreenAdLoad
            // for a delivered ad.
            KSAdManagerHolder.get().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    // The code and message are logged on the calling thread. Reporting and
                    // fallback are posted to the main thread because the fallback loaders receive
                    // the container and may change its views.
                    LogUtils.e(code, message);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UMADUtils.ksSplashADError(activity, posID, code, message);
                            // Fallback order is TT first, then GDT. The TT call also receives
                            // gdtPosID and the GDT call receives ttCodeID. Example: ttCodeID empty
                            // and gdtPosID set goes straight to GDTADUtils.fetchSplashAD. Both
                            // empty ends in listener.onError().
                            if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                TTADUtils.loadSplashAD(activity, container, ttCodeID, listener, gdtPosID, "");
                            } else if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchSplashAD(activity, container, gdtPosID, listener, ttCodeID, "");
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    });

                }

                // The returned ad count is ignored; a delivered ad is handled only in
                // onSplashScreenAdLoad.
                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onSplashScreenAdLoad(final KsSplashScreenAd ksSplashScreenAd) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The ad, the Activity and the container are checked again on the main
                            // thread, since the Activity may have finished while the load was
                            // running. A failed check goes to the else branch, which reports an
                            // error and falls back like a load error.
                            if (ksSplashScreenAd != null && activity != null && !activity.isFinishing() && container != null) {
                                // The return event is recorded only after the checks pass, so it
                                // counts ads that are about to be placed, not every SDK delivery.
                                UMADUtils.ksSplashADReturn(activity, posID);
                                // getView builds the splash view and attaches its interaction
                                // callbacks. Each callback again posts to the main thread before
                                // reporting or calling the listener.
                                View view = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The click is recorded before the caller hears
                                                // onADClicked.
                                                UMADUtils.ksSplashADClick(activity, posID);
                                                if (listener != null) {
                                                    listener.onADClicked();
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAdShowError(final int code, final String extra) {
                                        // A show error after a successful load still falls back,
                                        // using the same container and listener, so the caller can
                                        // receive a splash from another network after this one
                                        // failed to display.
                                        LogUtils.e(code, extra);
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksSplashADError(activity, posID, code, extra);
                                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                                    TTADUtils.loadSplashAD(activity, container, ttCodeID, listener, gdtPosID, "");
                                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                                    GDTADUtils.fetchSplashAD(activity, container, gdtPosID, listener, ttCodeID, "");
                                                } else {
                                                    if (listener != null) {
                                                        listener.onError();
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAdShowEnd() {
                                        // Both a normal end here and onSkippedAd below report
                                        // listener.onADDismissed().
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onADDismissed();
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAdShowStart() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Show start is only recorded; the caller's listener
                                                // is not told.
                                                UMADUtils.ksSplashADShow(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onSkippedAd() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onADDismissed();
                                                }
                                            }
                                        });

                                    }

                                    // The three download-tip dialog callbacks are accepted and
                                    // ignored.
                                    @Override
                                    public void onDownloadTipsDialogShow() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogDismiss() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogCancel() {

                                    }
                                });
                                // Earlier children are removed so the splash view is the
                                // container's only child. MATCH_PARENT in both directions makes it
                                // fill the container.
                                container.removeAllViews();
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                container.addView(view, layoutParams);
                            } else {
                                // Reached for a null ad, a finishing Activity or a null container.
                                // The report uses code 0 and the ad's string form as the message,
                                // then falls back in the same order as onError.
                                LogUtils.e("onSplashScreenAdLoad", ksSplashScreenAd, activity, container);
                                UMADUtils.ksSplashADError(activity, posID, 0, "ksSplashScreenAd = " + ksSplashScreenAd);
                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                    TTADUtils.loadSplashAD(activity, container, ttCodeID, listener, gdtPosID, "");
                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchSplashAD(activity, container, gdtPosID, listener, ttCodeID, "");
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取插屏广告
     */
    public static void loadInterstitialAD(Activity activity, String posID, InterstitialADListener listener, String ttCodeID, String gdtPosID) {
        // Unlike the splash loader, no container is needed, since the SDK shows the ad over the
        // given Activity.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(posID)) {
            // Built from the position ID alone, with no width or ad count.
            KsScene scene = new KsScene.Builder(Long.parseLong(posID)).build();
            UMADUtils.ksInterstitialADRequest(activity, posID);
            KSAdManagerHolder.get().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    // Same TT-then-GDT fallback as the splash loader. The caller's
                    // InterstitialADListener is passed on, so a fallback network reports to the
                    // same listener.
                    LogUtils.e(code, message);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UMADUtils.ksInterstitialADError(activity, posID, code, message);
                            if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                TTADUtils.loadInterstitialAD(activity, ttCodeID, listener, gdtPosID, "");
                            } else if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchInterstitialAD(activity, gdtPosID, listener, ttCodeID, "");
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    });
                }

                // The count of returned ads is ignored; onInterstitialAdLoad handles the list.
                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onInterstitialAdLoad(final List<KsInterstitialAd> adList) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first ad is used. A null or empty list, a null first
                            // element or a finishing Activity counts as failure and takes the
                            // fallback branch.
                            if (adList != null && adList.size() != 0 && adList.get(0) != null && activity != null && !activity.isFinishing()) {
                                UMADUtils.ksInterstitialADReturn(activity, posID);
                                final KsInterstitialAd ksInterstitialAd = adList.get(0);
                                if (listener != null) {
                                    // The caller gets the ad wrapped in an InterstitialADHolder
                                    // before the interaction listener is set and before the ad is
                                    // shown. The holder therefore arrives even if showing fails
                                    // later.
                                    listener.onSuccess(new InterstitialADHolder(ksInterstitialAd));
                                }
                                // Only clicks and shows are recorded. Close, dismiss, playback and
                                // skip events are received but do nothing, so the caller's
                                // listener is not told when the ad closes.
                                ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksInterstitialADClick(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAdShow() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksInterstitialADShow(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAdClosed() {

                                    }

                                    @Override
                                    public void onPageDismiss() {

                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {

                                    }

                                    @Override
                                    public void onVideoPlayStart() {

                                    }

                                    @Override
                                    public void onVideoPlayEnd() {

                                    }

                                    @Override
                                    public void onSkippedAd() {

                                    }
                                });
                                // The ad is shown right after loading, with a default play config.
                                // An exception from showing is swallowed: nothing is recorded, no
                                // other network is tried and the listener is not called.
                                try {
                                    ksInterstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().build());
                                } catch (Exception e) {
                                }
                            } else {
                                LogUtils.e("onInterstitialAdLoad", adList, activity);
                                // Code 0 and the list's string form go into the error report,
                                // because no SDK error code exists for an unusable result.
                                UMADUtils.ksInterstitialADError(activity, posID, 0, "adList = " + adList);
                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                    TTADUtils.loadInterstitialAD(activity, ttCodeID, listener, gdtPosID, "");
                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchInterstitialAD(activity, gdtPosID, listener, ttCodeID, "");
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取横幅广告
     */
    public static void loadBannerExpressAD(Activity activity, ViewGroup container, String posID, final int widthPixels, final float aspectRatio, BannerADListener listener, String ttCodeID, String gdtPosID) {
        // Needs a container, like the splash loader; widthPixels and aspectRatio are not checked.
        if (activity != null && !activity.isFinishing() && container != null && !TextUtils.isEmpty(posID)) {
            // width(widthPixels) sets the template width and adNum(1) asks for a single ad.
            // aspectRatio is not part of this request; it is only handed to the fallback loaders.
            KsScene scene = new KsScene.Builder(Long.parseLong(posID)).width(widthPixels).adNum(1).build();
            UMADUtils.ksBannerADRequest(activity, posID);
            KSAdManagerHolder.get().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    // On a load error the TT fallback receives the fixed value 3 along with the
                    // caller's width and aspect ratio. The GDT fallback receives the width and
                    // aspect ratio directly.
                    LogUtils.e(code, message);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UMADUtils.ksBannerADError(activity, posID, code, message);
                            if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, widthPixels, aspectRatio, listener, gdtPosID, "");
                            } else if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchBannerAD(activity, container, gdtPosID, widthPixels, aspectRatio, listener, ttCodeID, "");
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFeedAdLoad(final List<KsFeedAd> adList) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first feed ad is used. The same null, empty, Activity and
                            // container checks decide between placing it and falling back.
                            if (adList != null && adList.size() != 0 && adList.get(0) != null && activity != null && !activity.isFinishing() && container != null) {
                                UMADUtils.ksBannerADReturn(activity, posID);
                                final KsFeedAd ksFeedAd = adList.get(0);
                                if (listener != null) {
                                    // The caller gets a BannerADHolder before the view is added to
                                    // the container.
                                    listener.onSuccess(new BannerADHolder(ksFeedAd));
                                }
                                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksBannerADClick(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAdShow() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksBannerADShow(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onDislikeClicked() {
                                        // Dislike clears the whole container. The Activity is
                                        // checked again because this can fire long after the load.
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (activity != null && !activity.isFinishing() && container != null) {
                                                    container.removeAllViews();
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onDownloadTipsDialogShow() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogDismiss() {

                                    }
                                });
                                // If getFeedView returns null, nothing is added to the container
                                // and no error or fallback follows; the caller has already had
                                // onSuccess.
                                View mBannerAdView = ksFeedAd.getFeedView(activity);
                                if (mBannerAdView != null) {
                                    container.removeAllViews();
                                    // The width matches the container and the height wraps the ad
                                    // view, so the template decides the banner height.
                                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    container.addView(mBannerAdView, layoutParams);
                                }
                            } else {
                                LogUtils.e("onFeedAdLoad", adList, activity, container);
                                // Same shape as the other loaders' failure reports: code 0 and the
                                // list's string form, then TT, GDT or onError.
                                UMADUtils.ksBannerADError(activity, posID, 0, "adList = " + adList);
                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                    TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, widthPixels, aspectRatio, listener, gdtPosID, "");
                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchBannerAD(activity, container, gdtPosID, widthPixels, aspectRatio, listener, ttCodeID, "");
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * 获取激励视频广告
     */
    public static void loadRewardVideoAD(Activity activity, String posID, RewardVideoADListener listener, String ttCodeID, String gdtPosID) {
        // Shares the interstitial preconditions: a live Activity and a non-empty position ID, with
        // no container.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(posID)) {
            // Unlike the splash, interstitial and banner scenes, this one also sets a screen
            // orientation value before building.
            KsScene scene = new KsScene.Builder(Long.parseLong(posID)).screenOrientation(1).build();
            UMADUtils.ksRewardVideoADRequest(activity, posID);
            KSAdManagerHolder.get().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    // Load failure falls back to the reward loaders of TT or GDT with the same
                    // RewardVideoADListener, so a reward from another network reaches the same
                    // caller.
                    LogUtils.e(code, message);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UMADUtils.ksRewardVideoADError(activity, posID, code, message);
                            if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                TTADUtils.loadRewardVideoAD(activity, ttCodeID, listener, gdtPosID, "");
                            } else if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchRewardVideoAD(activity, gdtPosID, listener, ttCodeID, "");
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onRewardVideoAdLoad(final List<KsRewardVideoAd> adList) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first ad in the list is used. Nothing is sent to the
                            // listener on success; the caller hears only onReward or onError.
                            if (adList != null && adList.size() != 0 && adList.get(0) != null && activity != null && !activity.isFinishing()) {
                                UMADUtils.ksRewardVideoADReturn(activity, posID);
                                final KsRewardVideoAd ksRewardVideoAd = adList.get(0);
                                ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksRewardVideoADClick(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onPageDismiss() {

                                    }

                                    @Override
                                    public void onVideoPlayError(final int code, final int extra) {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksRewardVideoADError(activity, posID, code, "视频播放出错");
                                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                                    TTADUtils.loadRewardVideoAD(activity, ttCodeID, listener, gdtPosID, "");
                                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                                    GDTADUtils.fetchRewardVideoAD(activity, gdtPosID, listener, ttCodeID, "");
                                                } else {
                                                    if (listener != null) {
                                                        listener.onError();
                                                    }
                                                }
                                            }
                                        });

                                    }

                                    @Override
                                    public void onVideoPlayEnd() {

                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A show is recorded when playback starts, not when
                                                // the page appears.
                                                UMADUtils.ksRewardVideoADShow(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onVideoSkipToEnd(long l) {

                                    }

                                    @Override
                                    public void onRewardVerify() {
                                        // The no-argument verify is the only place that grants the
                                        // reward, always passing true. The Map overload below
                                        // leaves the listener untouched.
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onReward(true);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRewardVerify(Map<String, Object> map) {

                                    }

                                    @Override
                                    public void onRewardStepVerify(final int taskType, final int completedTaskType) {
                                        // Staged reward steps are only logged, with both task
                                        // codes turned into labels by getTaskStatusStr; the
                                        // caller's listener is not called.
                                        LogUtils.e("激励视频广告分阶段获取激励，当前任务类型为：" + getTaskStatusStr(taskType) + "，当前完成任务类型为：" + getTaskStatusStr(completedTaskType));
                                    }

                                    @Override
                                    public void onExtraRewardVerify(int extraRewardType) {

                                    }
                                });
                                // The ad is shown straight after loading, with a default play
                                // config. Unlike the load-failure path, a failure here records no
                                // error and tries no other network.
                                try {
                                    ksRewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().build());
                                } catch (Exception e) {
                                    // A failure to show reaches the listener as onError.
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            } else {
                                LogUtils.e("onRewardVideoAdLoad", adList, activity);
                                UMADUtils.ksRewardVideoADError(activity, posID, 0, "adList = " + adList);
                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                    TTADUtils.loadRewardVideoAD(activity, ttCodeID, listener, gdtPosID, "");
                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchRewardVideoAD(activity, gdtPosID, listener, ttCodeID, "");
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }
                    });
                }

                // Results delivered here are ignored; showing is driven by onRewardVideoAdLoad.
                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }
            });
        }
    }

    /**
     * 获取模板信息流广告
     */
    public static void loadNativeExpressAD(final Activity activity, final String posID, final int adCount, final int itemsPerAD, final ADMultiItemQuickAdapter adapter, NativeExpressADListener listener, String ttCodeID, String gdtPosID) {
        // The adapter is required here; without it the call returns silently, like the other
        // precondition failures.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(posID) && adapter != null) {
            if (adapter != null) {
                // The adapter acts as both switch and lock. If a load is already running, or
                // adapter.loadAD() is false, nothing is requested. Otherwise the flag is set, so a
                // second call made before this one finishes is turned away.
                if (adapter.isLoadingAD() || !adapter.loadAD()) {//正在获取或选择不获取
                    return;
                } else {
                    // Each SDK result path below clears this flag again: onError, an empty result,
                    // or processADData when it finishes or stops early.
                    adapter.setLoadingAD(true);
                }
            }
            // Requests adCount ads at the full screen width, instead of a caller-supplied width as
            // in the banner loader.
            KsScene scene = new KsScene.Builder(Long.parseLong(posID)).width(ScreenUtils.getScreenWidth()).adNum(adCount).build();
            UMADUtils.ksNativeExpressADRequest(activity, posID);
            KSAdManagerHolder.get().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    // The flag is cleared before handing off, so the adapter is not left marked as
                    // loading when TT or GDT is asked. adCount, itemsPerAD and the adapter go
                    // along unchanged.
                    LogUtils.e(code, message);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UMADUtils.ksNativeExpressADError(activity, posID, code, message);
                            if (adapter != null) {
                                adapter.setLoadingAD(false);
                            }
                            if (!TextUtils.isEmpty(ttCodeID)) {
                                TTADUtils.loadNativeExpressAD(activity, ttCodeID, adCount, itemsPerAD, adapter, listener, gdtPosID, "");
                            } else if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchNativeExpressAD(activity, gdtPosID, adCount, itemsPerAD, adapter, listener, ttCodeID, "");
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFeedAdLoad(final List<KsFeedAd> adDataList) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the single-ad loaders, null elements in the list are not
                            // rejected here; processADData skips them.
                            if (adDataList != null && adDataList.size() != 0 && activity != null && !activity.isFinishing()) {
                                UMADUtils.ksNativeExpressADReturn(activity, posID);
                                // processADData inserts the ads one by one, each with its own
                                // interaction listener, and clears the loading flag at the end.
                                // After that, the whole list, including any null elements, is also
                                // passed to addAllADData.
                                processADData(activity, posID, itemsPerAD, adapter, adDataList.iterator());
                                if (adapter != null) {
                                    adapter.addAllADData(adDataList);
                                }
                            } else {
                                LogUtils.e("onFeedAdLoad", adDataList, activity);
                                // An empty or null list, or a finished Activity, clears the flag
                                // and falls back just as onError does.
                                UMADUtils.ksNativeExpressADError(activity, posID, 0, "adDataList = " + adDataList);
                                if (adapter != null) {
                                    adapter.setLoadingAD(false);
                                }
                                if (!TextUtils.isEmpty(ttCodeID)) {
                                    TTADUtils.loadNativeExpressAD(activity, ttCodeID, adCount, itemsPerAD, adapter, listener, gdtPosID, "");
                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchNativeExpressAD(activity, gdtPosID, adCount, itemsPerAD, adapter, listener, ttCodeID, "");
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 处理广告数据
     */
    private static void processADData(final Activity activity, final String posID, int itemsPerAD, final ADMultiItemQuickAdapter adapter, final Iterator<KsFeedAd> it) {
        // Recursive walk: each call takes one element from the iterator, so the depth grows with
        // the list length. The walk clears the loading flag and stops when the iterator runs out,
        // or at once if the Activity finished, the adapter no longer wants ads (loadAD() false) or
        // the iterator is null.
        if (activity != null && !activity.isFinishing() && adapter != null && adapter.loadAD() && it != null) {
            if (it.hasNext()) {
                final KsFeedAd ksFeedAd = it.next();
                // A null element is skipped by recursing straight to the next one, with no
                // listener or insertion.
                if (ksFeedAd == null) {
                    processADData(activity, posID, itemsPerAD, adapter, it);
                } else {
                    ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each inserted ad records its own clicks and shows under the
                                    // same posID; none of them reach the caller's
                                    // NativeExpressADListener.
                                    UMADUtils.ksNativeExpressADClick(activity, posID);
                                }
                            });

                        }

                        @Override
                        public void onAdShow() {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UMADUtils.ksNativeExpressADShow(activity, posID);
                                }
                            });

                        }

                        @Override
                        public void onDislikeClicked() {
                            // Dislike removes only this ad from the adapter, not the whole batch.
                            // The Activity is checked again because this can fire long after
                            // loading.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null && !activity.isFinishing() && adapter != null) {
                                        adapter.removeADData(ksFeedAd);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });
                    if (activity != null && !activity.isFinishing() && adapter != null) {
                        // The listener is set before insertion, so it is in place before the
                        // adapter can display the ad. The position argument is itemsPerAD + 1; for
                        // example, itemsPerAD = 5 passes 6.
                        adapter.addADData(ksFeedAd, itemsPerAD + 1);
                    }
                    // The next element is processed only after this one has been inserted, so the
                    // ads keep their list order.
                    processADData(activity, posID, itemsPerAD, adapter, it);
                }
            } else {
                // The normal end of the walk, after the last element; the adapter may start
                // another load from here.
                if (adapter != null) {
                    adapter.setLoadingAD(false);
                }
            }
        } else {
            // An early stop also clears the flag, so a finishing Activity or an adapter that
            // stopped wanting ads never leaves it set.
            if (adapter != null) {
                adapter.setLoadingAD(false);
            }
        }
    }

    /**
     * 获取全屏视频广告
     */
    public static void loadFullScreenVideoAD(Activity activity, String posID, InterstitialADListener listener, String ttCodeID, String gdtPosID) {
        // Same preconditions as the interstitial loader, and the same InterstitialADListener type
        // for the caller.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(posID)) {
            // Uses the same screen orientation setting as the reward video scene.
            KsScene scene = new KsScene.Builder(Long.parseLong(posID)).screenOrientation(1).build();
            UMADUtils.ksFullScreenVideoADRequest(activity, posID);
            KSAdManagerHolder.get().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    // Load failure falls back to the full-screen loaders of TT or GDT with the
                    // same listener, or ends in onError when neither ID is given.
                    LogUtils.e(code, message);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UMADUtils.ksFullScreenVideoADError(activity, posID, code, message);
                            if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                TTADUtils.loadFullScreenVideoAD(activity, ttCodeID, listener, gdtPosID, "");
                            } else if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchFullScreenVideoAD(activity, gdtPosID, listener, ttCodeID, "");
                            } else {
                                if (listener != null) {
                                    listener.onError();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFullScreenVideoAdLoad(final List<KsFullScreenVideoAd> adList) {
                    // Handling of the loaded list is posted to the main thread with a 100 ms delay
                    // instead of immediately. Everything after it, including the fallback for an
                    // unusable list, waits for that delay.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adList != null && adList.size() != 0 && adList.get(0) != null && activity != null && !activity.isFinishing()) {
                                UMADUtils.ksFullScreenVideoADReturn(activity, posID);
                                final KsFullScreenVideoAd ksFullScreenVideoAd = adList.get(0);
                                if (listener != null) {
                                    // The full-screen ad is wrapped in the same
                                    // InterstitialADHolder type as interstitials, so one listener
                                    // type serves both.
                                    listener.onSuccess(new InterstitialADHolder(ksFullScreenVideoAd));
                                }
                                ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksFullScreenVideoADClick(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onPageDismiss() {

                                    }

                                    @Override
                                    public void onVideoPlayError(final int code, final int extra) {
                                        // As with reward video, a playback error starts a fresh
                                        // fallback load. Only the code and a fixed message are
                                        // reported.
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UMADUtils.ksFullScreenVideoADError(activity, posID, code, "视频播放出错");
                                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                                    TTADUtils.loadFullScreenVideoAD(activity, ttCodeID, listener, gdtPosID, "");
                                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                                    GDTADUtils.fetchFullScreenVideoAD(activity, gdtPosID, listener, ttCodeID, "");
                                                } else {
                                                    if (listener != null) {
                                                        listener.onError();
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A show is recorded when playback starts.
                                                UMADUtils.ksFullScreenVideoADShow(activity, posID);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onVideoPlayEnd() {

                                    }

                                    @Override
                                    public void onSkippedVideo() {

                                    }
                                });
                                // The Activity is checked once more right before showing. An
                                // exception from showing is swallowed: no report, no fallback and
                                // no listener call.
                                if (activity != null && !activity.isFinishing()) {
                                    try {
                                        ksFullScreenVideoAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().build());
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                LogUtils.e("onFullScreenVideoAdLoad", adList, activity);
                                // An unusable list is reported with code 0 and falls back through
                                // TT, then GDT, then onError.
                                UMADUtils.ksFullScreenVideoADError(activity, posID, 0, "adList = " + adList);
                                if (!TextUtils.isEmpty(ttCodeID)) {//加载下一家广告
                                    TTADUtils.loadFullScreenVideoAD(activity, ttCodeID, listener, gdtPosID, "");
                                } else if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchFullScreenVideoAD(activity, gdtPosID, listener, ttCodeID, "");
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        }
                    }, 100);
                }

                // Results delivered here are ignored; onFullScreenVideoAdLoad drives showing.
                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }
            });
        }
    }

    /**
     * Turns a staged-reward task code into a readable label for the log line in
     * onRewardStepVerify. Codes 0, 1 and 2 each have a label; any other code leaves that part of
     * the log message blank.
     */
    private static String getTaskStatusStr(int taskStatus) {
        switch (taskStatus) {
            case 0:
                return "观看视频";
            case 1:
                return "浏览落地页";
            case 2:
                return "使用APP";
            default:
                return "";
        }
    }
}
