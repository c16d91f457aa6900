/*
 * Loads TT ads through TTAdManagerHolder in several formats (splash, interstitial, banner,
 * rewarded video, feed items for a list adapter, full-screen video and draw feed) and hands off to
 * GDTADUtils or KSADUtils when TT cannot deliver. Each public loader checks its inputs, asks
 * TTAdManagerHolder for a loader, builds an AdSlot, reports the request through UMADUtils and
 * starts the load. The SDK callbacks then post their view and listener work to the UI thread with
 * ThreadUtils. Most failures follow one chain: the GDT ID when non-empty, else the KS ID when
 * non-empty, else the caller's onError. The feed loader also keeps a loading flag on the caller's
 * adapter and renders the returned ads one after another through processADData.
 */
package com.basic.ttlibrary.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.basic.kslibrary.util.KSADUtils;
import com.basic.ttlibrary.TTAdManagerHolder;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Iterator;
import java.util.List;

/**
 * Static-only helper with no fields: each loader's arguments are captured by its anonymous SDK
 * callbacks rather than stored, so calls share no state except the adapter a caller passes to the
 * feed loader.
 */
public class TTADUtils {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private TTADUtils() {
    }

    /**
     * Returns the SDK version from TTAdManagerHolder, or an empty string when the lookup throws. A
     * null holder also ends up here, because calling getSDKVersion on null raises a
     * NullPointerException that the catch absorbs.
     */
    public static String getSDKVersion() {
        try {
            return TTAdManagerHolder.get().getSDKVersion();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts a pixel length to whole dp using the system display density, rounding to nearest by
     * adding 0.5 before the int cast. For example 1080 px at density 3.0 gives 360.0 + 0.5 =
     * 360.5, truncated to 360; 1080 px at 2.75 gives about 392.7 + 0.5, truncated to 393.
     * Resources.getSystem() is used, so no Context is needed.
     */
    private static int px2dp(float pxValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // A zero or negative density would make the division infinite or flip its sign, so it
        // falls back to 1 and pixels are treated as dp.
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Shows a full-screen splash ad in container. A load failure, a render failure or an unusable
     * result all go down the GDT, then KS, then onError chain. If activity is null or finishing,
     * container is null or ttPosId is empty, this returns with no callback and no fallback.
     */
    public static void loadSplashAD(Activity activity, ViewGroup container,
                                    String ttPosId, SplashADListener listener,
                                    String gdtPosID, String ksPosID) {
        if (activity == null || activity.isFinishing() || container == null
                || TextUtils.isEmpty(ttPosId)) {
            return;
        }

        // The TT path runs only when the holder and its loader both exist; otherwise control drops
        // past this block to the fallback chain at the end of the method.
        if (TTAdManagerHolder.get() != null) {
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
            if (ttAdNative != null) {
                // The screen size in pixels goes to setImageAcceptedSize, and the same size
                // converted to dp goes to setExpressViewAcceptedSize. For a 1080 x 2340 px screen
                // at density 2.75 that is 393 x 851 dp. px2dp returns an int, so both float values
                // are already whole numbers.
                int w = ScreenUtils.getScreenWidth();
                int h = ScreenUtils.getScreenHeight();
                float dpW = px2dp(w);
                float dpH = px2dp(h);
                //穿山甲广告位参数设置
                AdSlot adSlot = new AdSlot.Builder().setCodeId(ttPosId)
                        .setImageAcceptedSize(w, h)
                        .setExpressViewAcceptedSize(dpW, dpH)
                        .build();

                // The request is reported before the load starts, so it is counted even when no
                // callback follows.
                UMADUtils.ttSplashADRequest(activity, ttPosId);

                // After the load is started the method returns at once; the outcome reaches the
                // caller only through the listener, and each failure callback below picks the next
                // network itself.
                ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

                    // Load success alone does nothing here; the container is filled only in
                    // onSplashRenderSuccess.
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

                    }

                    // Load failure: the error is logged on the callback's thread, then the report
                    // and the hand-off run on the UI thread, where the next loader gets the same
                    // container and listener.
                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        LogUtils.e(csjAdError.getCode(), csjAdError.getMsg());
                        ThreadUtils.runOnUiThread(() -> {
                            UMADUtils.ttSplashADError(activity, ttPosId
                                    , csjAdError.getCode(), csjAdError.getMsg());
                            // Fallback order is GDT first, then KS, then onError. GDTADUtils
                            // receives gdtPosID, an empty string and ksPosID, while KSADUtils
                            // receives ksPosID, an empty string and gdtPosID. An empty gdtPosID
                            // with a set ksPosID goes straight to KS; with both empty and no
                            // listener, nothing more happens.
                            if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchSplashAD(activity, container
                                        , gdtPosID, listener, "", ksPosID);
                            } else if (!TextUtils.isEmpty(ksPosID)) {
                                KSADUtils.loadSplashAD(activity, container
                                        , ksPosID, listener, "", gdtPosID);
                            } else if (listener != null) {
                                listener.onError();
                            }
                        });
                    }

                    // Render success is where the ad becomes visible: the splash view replaces
                    // whatever the container holds.
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        ThreadUtils.runOnUiThread(() -> {
                            // A null ad or view, or an activity that finished during the load, is
                            // handled like a failure. It is reported with code 0 and the ad's
                            // string form, the same GDT, KS, onError chain runs, and the lambda
                            // returns before anything is attached.
                            if (csjSplashAd == null || csjSplashAd.getSplashView() == null
                                    || activity == null || activity.isFinishing()
                                    || container == null) {
                                LogUtils.e("onSplashRenderSuccess", csjSplashAd
                                        , activity, container);
                                UMADUtils.ttSplashADError(activity, ttPosId
                                        , 0, "csjSplashAd = " + csjSplashAd);
                                if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchSplashAD(activity, container
                                            , gdtPosID, listener, "", ksPosID);
                                } else if (!TextUtils.isEmpty(ksPosID)) {
                                    KSADUtils.loadSplashAD(activity, container
                                            , ksPosID, listener, "", gdtPosID);
                                } else if (listener != null) {
                                    listener.onError();
                                }
                                return;
                            }

                            // The return is reported only after the checks pass, so a result
                            // without a usable view counts as an error instead.
                            UMADUtils.ttSplashADReturn(activity, ttPosId);
                            //设置广告的交互监听类
                            csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                // Show is only reported and is not forwarded to the listener. A
                                // click is reported and forwarded as onADClicked, and a close of
                                // any closeType becomes onADDismissed.
                                @Override
                                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                    ThreadUtils.runOnUiThread(() -> {
                                        UMADUtils.ttSplashADShow(activity, ttPosId);
                                    });
                                }

                                @Override
                                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                    ThreadUtils.runOnUiThread(() -> {
                                        UMADUtils.ttSplashADClick(activity, ttPosId);
                                        if (listener != null) {
                                            listener.onADClicked();
                                        }
                                    });
                                }

                                @Override
                                public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {

                                    ThreadUtils.runOnUiThread(() -> {
                                        if (listener != null) {
                                            listener.onADDismissed();
                                        }
                                    });
                                }
                            });
                            View view = csjSplashAd.getSplashView();
                            // Existing children are removed first so the splash view is the only
                            // child and fills the container at MATCH_PARENT in both directions.
                            container.removeAllViews();
                            container.addView(view, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        });
                    }

                    // A render failure takes the same path as a load failure, reporting the SDK's
                    // own error code and message.
                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd
                            , CSJAdError csjAdError) {
                        LogUtils.e(csjAdError.getCode(), csjAdError.getMsg());
                        ThreadUtils.runOnUiThread(() -> {
                            UMADUtils.ttSplashADError(activity, ttPosId
                                    , csjAdError.getCode(), csjAdError.getMsg());
                            if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchSplashAD(activity, container
                                        , gdtPosID, listener, "", ksPosID);
                            } else if (!TextUtils.isEmpty(ksPosID)) {
                                KSADUtils.loadSplashAD(activity, container
                                        , ksPosID, listener, "", gdtPosID);
                            } else if (listener != null) {
                                listener.onError();
                            }
                        });
                    }
                }, 5000);
                // Returning here keeps the fallback block below for the case with no TT loader;
                // the TT callbacks run their own copy of the chain.
                return;
            }
        }

        // Reached only when TTAdManagerHolder.get() or createAdNative returned null. The same
        // chain applies: GDT when gdtPosID is non-empty, else KS when ksPosID is non-empty, else
        // onError if a listener was given.
        if (!TextUtils.isEmpty(gdtPosID)) {
            GDTADUtils.fetchSplashAD(activity, container
                    , gdtPosID, listener, "", ksPosID);
        } else if (!TextUtils.isEmpty(ksPosID)) {
            KSADUtils.loadSplashAD(activity, container
                    , ksPosID, listener, "", gdtPosID);
        } else if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Loads a full-screen video ad for the interstitial slot and shows it as soon as it arrives. A
     * null or finishing activity or an empty TT ID returns silently; a missing TT loader or a load
     * error goes to GDT, then KS, then onError. There is no container, so no view is touched here.
     */
    public static void loadInterstitialAD(Activity activity, String ttPosId
            , InterstitialADListener listener, String gdtPosID, String ksPosID) {
        if (activity == null || activity.isFinishing()
                || TextUtils.isEmpty(ttPosId)) {
            return;
        }

        if (TTAdManagerHolder.get() != null) {
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
            if (ttAdNative != null) {
                //穿山甲广告位参数设置
                AdSlot adSlot = new AdSlot.Builder()
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setCodeId(ttPosId)
                        .setExpressViewAcceptedSize(500, 500)
                        .setOrientation(1)
                        .build();

                // The slot above asks for a fixed 500 x 500 express size and orientation value 1,
                // whatever the screen size; the request is reported before the load starts.
                UMADUtils.ttInterstitialADRequest(activity, ttPosId);

                // onError is the only failure path handled here; both cached callbacks are empty,
                // so the ad is used as soon as onFullScreenVideoAdLoad fires.
                ttAdNative.loadFullScreenVideoAd(adSlot,
                        new TTAdNative.FullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                LogUtils.e(code, msg);
                                ThreadUtils.runOnUiThread(() -> {
                                    UMADUtils.ttInterstitialADError(activity
                                            , ttPosId, code, msg);
                                    if (!TextUtils.isEmpty(gdtPosID)) {
                                        GDTADUtils.fetchInterstitialAD(activity
                                                , gdtPosID, listener, "", ksPosID);
                                    } else if (!TextUtils.isEmpty(ksPosID)) {
                                        KSADUtils.loadInterstitialAD(activity
                                                , ksPosID, listener, "", gdtPosID);
                                    } else if (listener != null) {
                                        listener.onError();
                                    }
                                });
                            }

                            @Override
                            public void onFullScreenVideoCached() {

                            }

                            @Override
                            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                            }

                            // This class shows the ad itself; the InterstitialADHolder given to
                            // onSuccess wraps the same ad object.
                            @Override
                            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                                // The work is posted to the UI thread after 100 ms. Its order
                                // matters: the return is reported, the caller gets onSuccess, the
                                // interaction listener is attached, and only then is the ad shown,
                                // so show and click events raised by showing are already caught.
                                ThreadUtils.runOnUiThreadDelayed(() -> {
                                    UMADUtils.ttInterstitialADReturn(activity, ttPosId);
                                    if (listener != null) {
                                        listener.onSuccess(new InterstitialADHolder(ttFullScreenVideoAd));
                                    }

                                    // Only show and video-bar click are reported; close,
                                    // completion and skip are empty, so the caller's listener
                                    // hears nothing after onSuccess.
                                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                                            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                                @Override
                                                public void onAdShow() {
                                                    ThreadUtils.runOnUiThread(() -> {
                                                        UMADUtils.ttInterstitialADShow(activity, ttPosId);
                                                    });
                                                }

                                                @Override
                                                public void onAdVideoBarClick() {
                                                    ThreadUtils.runOnUiThread(() -> {
                                                        UMADUtils.ttInterstitialADClick(activity, ttPosId);
                                                    });
                                                }

                                                @Override
                                                public void onAdClose() {

                                                }

                                                @Override
                                                public void onVideoComplete() {

                                                }

                                                @Override
                                                public void onSkippedVideo() {

                                                }
                                            });

                                    // The activity is checked again because it may have finished
                                    // during the load and the delay; an exception from showing is
                                    // swallowed and no callback follows it.
                                    if (activity != null && !activity.isFinishing()) {
                                        try {
                                            ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                                        } catch (Exception ex) {
                                            //忽略展示异常
                                        }
                                    }
                                }, 100);
                            }
                        });
                return;
            }
        }

        if (!TextUtils.isEmpty(gdtPosID)) {
            GDTADUtils.fetchInterstitialAD(activity
                    , gdtPosID, listener, "", ksPosID);
        } else if (!TextUtils.isEmpty(ksPosID)) {
            KSADUtils.loadInterstitialAD(activity
                    , ksPosID, listener, "", gdtPosID);
        } else if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Loads a banner express ad and places it in container once it renders. width is in pixels: it
     * is converted to dp for the request and used as is for the container's layout. aspectRatio is
     * width divided by height and should be positive, since zero makes the float divisions
     * infinite. count is the number of ads requested, but only the first one returned is used.
     */
    public static void loadBannerExpressAD(Activity activity
            , ViewGroup container, String ttPosId, int count, int width, float aspectRatio
            , BannerADListener listener, String gdtPosID, String ksPosID) {
        if (activity == null || activity.isFinishing()
                || container == null || TextUtils.isEmpty(ttPosId)) {
            return;
        }

        if (TTAdManagerHolder.get() != null) {
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
            if (ttAdNative != null) {
                // Example: width 1080 px at density 3.0 gives 360 dp, and aspectRatio 6.4 asks for
                // 360 x 56.25 dp.
                float expressWidth = px2dp(width);

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ttPosId)
                        .setAdCount(count)
                        .setExpressViewAcceptedSize(expressWidth, expressWidth / aspectRatio)
                        .build();

                UMADUtils.ttBannerADRequest(activity, ttPosId);

                // Failure can come at two points, the load and the render, and both run the GDT,
                // KS, onError chain with width and aspectRatio passed on unchanged.
                ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        ThreadUtils.runOnUiThread(() -> {
                            UMADUtils.ttBannerADError(activity, ttPosId, code, msg);
                            if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchBannerAD(activity, container
                                        , gdtPosID, width, aspectRatio
                                        , listener, "", ksPosID);
                            } else if (!TextUtils.isEmpty(ksPosID)) {
                                KSADUtils.loadBannerExpressAD(activity, container
                                        , ksPosID, width, aspectRatio
                                        , listener, "", gdtPosID);
                            } else if (listener != null) {
                                listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        ThreadUtils.runOnUiThread(() -> {
                            // A null or empty list, a null first ad, or a finished activity counts
                            // as an error with code 0; the list's string form goes into the
                            // reported message and the chain is followed.
                            if (ads == null || ads.size() == 0 || ads.get(0) == null
                                    || activity == null || activity.isFinishing()
                                    || container == null) {
                                LogUtils.e("onNativeExpressAdLoad", ads, activity, container);
                                UMADUtils.ttBannerADError(activity, ttPosId, 0, "expressAds = " + ads);
                                if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchBannerAD(activity, container
                                            , gdtPosID, width, aspectRatio
                                            , listener, "", ksPosID);
                                } else if (!TextUtils.isEmpty(ksPosID)) {
                                    KSADUtils.loadBannerExpressAD(activity, container
                                            , ksPosID, width, aspectRatio
                                            , listener, "", gdtPosID);
                                } else if (listener != null) {
                                    listener.onError();
                                }
                                return;
                            }

                            UMADUtils.ttBannerADReturn(activity, ttPosId);

                            // Only the first ad is kept; any extra ads are neither rendered nor
                            // shown. The caller gets onSuccess with a BannerADHolder before
                            // render() is called, so onSuccess means loaded, not yet on screen.
                            TTNativeExpressAd adModel = ads.get(0);
                            if (listener != null) {
                                listener.onSuccess(new BannerADHolder(adModel));
                            }

                            //设置轮播的时间间隔
                            adModel.setSlideIntervalTime(30 * 1000);
                            // The interval set just above is 30 * 1000 = 30000 ms. Show and click
                            // are only reported; the render callbacks decide whether the banner
                            // appears or the chain moves on.
                            adModel.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    ThreadUtils.runOnUiThread(() -> {
                                        UMADUtils.ttBannerADClick(activity, ttPosId);
                                    });
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    ThreadUtils.runOnUiThread(() -> {
                                        UMADUtils.ttBannerADShow(activity, ttPosId);
                                    });
                                }

                                // A render failure starts the fallback chain even though onSuccess
                                // was already delivered for this ad; it is reported with code 0
                                // and a fixed message rather than the SDK's code.
                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    LogUtils.e(code, msg);
                                    ThreadUtils.runOnUiThread(() -> {
                                        UMADUtils.ttBannerADError(activity, ttPosId, 0, "渲染失败");
                                        if (!TextUtils.isEmpty(gdtPosID)) {
                                            GDTADUtils.fetchBannerAD(activity, container
                                                    , gdtPosID, width, aspectRatio
                                                    , listener, "", ksPosID);
                                        } else if (!TextUtils.isEmpty(ksPosID)) {
                                            KSADUtils.loadBannerExpressAD(activity, container
                                                    , ksPosID, width, aspectRatio
                                                    , listener, "", gdtPosID);
                                        } else if (listener != null) {
                                            listener.onError();
                                        }
                                    });
                                }

                                @Override
                                public void onRenderSuccess(View view, float renderWidth, float renderHeight) {
                                    ThreadUtils.runOnUiThread(() -> {
                                        // The view given to the callback is preferred, with
                                        // getExpressAdView() as the backup when it is null;
                                        // nothing is attached when both are null or the activity
                                        // has finished.
                                        View expressAdView = view;
                                        if (expressAdView == null) {
                                            expressAdView = adModel.getExpressAdView();
                                        }

                                        if (expressAdView != null && activity != null
                                                && !activity.isFinishing() && container != null) {
                                            container.removeAllViews();
                                            // The layout uses pixel sizes, with height = width /
                                            // aspectRatio rounded to nearest. For example 1080 /
                                            // 6.4 = 168.75 gives 169 px, matching the shape
                                            // requested in dp.
                                            container.addView(expressAdView, new ViewGroup.LayoutParams(width
                                                    , Math.round(width / aspectRatio)));
                                        }
                                    });
                                }
                            });

                            // A dislike choice is reported with its position and text and empties
                            // the container; the banner is not replaced and the listener is not
                            // told.
                            adModel.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                                @Override
                                public void onSelected(int position, String value, boolean enforce) {
                                    ThreadUtils.runOnUiThread(() -> {
                                        UMADUtils.ttBannerADDislike(activity, ttPosId
                                                , position, value);
                                        if (activity != null && !activity.isFinishing()
                                                && container != null) {
                                            container.removeAllViews();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onShow() {

                                }
                            });
                            //调用render开始渲染广告
                            adModel.render();
                        });
                    }
                });
                return;
            }
        }

        if (!TextUtils.isEmpty(gdtPosID)) {
            GDTADUtils.fetchBannerAD(activity, container
                    , gdtPosID, width, aspectRatio
                    , listener, "", ksPosID);
        } else if (!TextUtils.isEmpty(ksPosID)) {
            KSADUtils.loadBannerExpressAD(activity, container
                    , ksPosID, width, aspectRatio
                    , listener, "", gdtPosID);
        } else if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Loads a rewarded video and shows it as soon as it loads; the reward, video errors and show
     * failures reach the listener. Inputs are checked and the fallback chain is chosen as in the
     * other loaders, with GDTADUtils.fetchRewardVideoAD and KSADUtils.loadRewardVideoAD as the
     * next steps.
     */
    public static void loadRewardVideoAD(Activity activity, String ttPosId
            , RewardVideoADListener listener, String gdtPosID, String ksPosID) {
        if (activity == null || activity.isFinishing()
                || TextUtils.isEmpty(ttPosId)) {
            return;
        }

        if (TTAdManagerHolder.get() != null) {
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
            if (ttAdNative != null) {
                // As with the interstitial slot, this asks for a fixed 500 x 500 express size and
                // orientation value 1, and passes an empty user ID.
                AdSlot adSlot = new AdSlot.Builder()
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setCodeId(ttPosId)
                        .setExpressViewAcceptedSize(500, 500)
                        .setUserID("")//用户id
                        .setOrientation(1)
                        .build();

                UMADUtils.ttRewardVideoADRequest(activity, ttPosId);
                ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        ThreadUtils.runOnUiThread(() -> {
                            UMADUtils.ttRewardVideoADError(activity, ttPosId, code, msg);
                            if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchRewardVideoAD(activity, gdtPosID
                                        , listener, "", ksPosID);
                            } else if (!TextUtils.isEmpty(ksPosID)) {
                                KSADUtils.loadRewardVideoAD(activity, ksPosID
                                        , listener, "", gdtPosID);
                            } else if (listener != null) {
                                listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                    }

                    // The task is posted with no delay, and no success callback is made to the
                    // listener here; the caller hears of the ad through onReward, onError or the
                    // fallback network.
                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        ThreadUtils.runOnUiThread(() -> {
                            UMADUtils.ttRewardVideoADReturn(activity, ttPosId);
                            // The interaction listener is attached before showRewardVideoAd, so
                            // show, click, error and reward events raised while showing are
                            // caught.
                            ttRewardVideoAd.setRewardAdInteractionListener(
                                    new TTRewardVideoAd.RewardAdInteractionListener() {
                                        @Override
                                        public void onAdShow() {
                                            ThreadUtils.runOnUiThread(() -> {
                                                UMADUtils.ttRewardVideoADShow(activity, ttPosId);
                                            });
                                        }

                                        @Override
                                        public void onAdVideoBarClick() {
                                            ThreadUtils.runOnUiThread(() -> {
                                                UMADUtils.ttRewardVideoADClick(activity, ttPosId);
                                            });
                                        }

                                        @Override
                                        public void onAdClose() {

                                        }

                                        @Override
                                        public void onVideoComplete() {

                                        }

                                        // A playback error after the ad loaded is handled like a
                                        // load failure: it is reported with code 0 and a fixed
                                        // message, and the next network in the chain is tried.
                                        @Override
                                        public void onVideoError() {
                                            LogUtils.e("onVideoError");
                                            ThreadUtils.runOnUiThread(() -> {
                                                UMADUtils.ttRewardVideoADError(activity, ttPosId
                                                        , 0, "播放错误");
                                                if (!TextUtils.isEmpty(gdtPosID)) {
                                                    GDTADUtils.fetchRewardVideoAD(activity, gdtPosID
                                                            , listener, "", ksPosID);
                                                } else if (!TextUtils.isEmpty(ksPosID)) {
                                                    KSADUtils.loadRewardVideoAD(activity, ksPosID
                                                            , listener, "", gdtPosID);
                                                } else if (listener != null) {
                                                    listener.onError();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onRewardVerify(boolean rewardVerify, int rewardAmount
                                                , String rewardName, int errorCode, String errorMsg) {

                                        }

                                        @Override
                                        public void onSkippedVideo() {

                                        }


                                        // The reward result comes only from rewardVerify here;
                                        // rewardType and extraInfo are dropped, and onRewardVerify
                                        // is empty.
                                        @Override
                                        public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo) {
                                            ThreadUtils.runOnUiThread(() -> {
                                                if (listener != null) {
                                                    listener.onReward(rewardVerify);
                                                }
                                            });
                                        }
                                    });

                            // If the activity finished meanwhile, the ad is not shown and the
                            // listener hears nothing.
                            if (activity != null && !activity.isFinishing()) {
                                try {
                                    ttRewardVideoAd.showRewardVideoAd(activity);
                                } catch (Exception ex) {
                                    // A failure to show reaches the listener as onError.
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        });
                    }
                });
                return;
            }
        }

        if (!TextUtils.isEmpty(gdtPosID)) {
            GDTADUtils.fetchRewardVideoAD(activity, gdtPosID
                    , listener, "", ksPosID);
        } else if (!TextUtils.isEmpty(ksPosID)) {
            KSADUtils.loadRewardVideoAD(activity, ksPosID
                    , listener, "", gdtPosID);
        } else if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Loads feed ads and inserts them into adapter among the list items. The adapter's loading
     * flag is the shared state: it blocks a second request while one runs and is set back to false
     * on each way out. total caps the request at no more than 3 ads, and interval is passed to
     * processADData and to the fallbacks.
     */
    public static void loadNativeExpressAD(Activity activity
            , String ttPosId, int total, int interval
            , ADMultiItemQuickAdapter adapter, NativeExpressADListener listener
            , String gdtPosID, String ksPosID) {

        // Unlike the other loaders, a null adapter also ends the call silently, since loaded ads
        // would have nowhere to go.
        if (activity == null || activity.isFinishing()
                || TextUtils.isEmpty(ttPosId)
                || adapter == null) {
            return;
        }

        if (adapter != null) {
            // Re-entry guard: a request already in progress on this adapter makes this call a
            // no-op, and loadAD() returning false lets the adapter turn down more ads. The flag is
            // set only after both checks pass.
            if (adapter.isLoadingAD()) {
                return;
            }

            if (!adapter.loadAD()) {
                return;
            }

            adapter.setLoadingAD(true);
        }

        if (TTAdManagerHolder.get() != null) {
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
            if (ttAdNative != null) {
                // The slot asks for the screen width in dp with height 0, and for min(total, 3)
                // ads, so total 5 asks for 3 and total 2 asks for 2.
                float screenWidth = px2dp(ScreenUtils.getScreenWidth());

                //期望广告view的宽、高，单位dp
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(ttPosId)
                        .setAdCount(Math.min(total, 3))
                        .setExpressViewAcceptedSize(screenWidth, 0)
                        .build();

                UMADUtils.ttNativeExpressADRequest(activity, ttPosId);
                ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        ThreadUtils.runOnUiThread(() -> {
                            UMADUtils.ttNativeExpressADError(activity, ttPosId, code, msg);
                            // The flag is cleared before the GDT or KS hand-off, the same as in
                            // the no-loader case at the end of this method.
                            if (adapter != null) {
                                adapter.setLoadingAD(false);
                            }

                            if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchNativeExpressAD(activity, gdtPosID
                                        , total, interval, adapter
                                        , listener, "", ksPosID);
                            } else if (!TextUtils.isEmpty(ksPosID)) {
                                KSADUtils.loadNativeExpressAD(activity, ksPosID
                                        , total, interval, adapter
                                        , listener, "", gdtPosID);
                            } else if (listener != null) {
                                listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        ThreadUtils.runOnUiThread(() -> {
                            // Null entries inside a non-empty list pass this check; processADData
                            // skips them one at a time.
                            if (ads == null || ads.size() == 0
                                    || activity == null || activity.isFinishing()) {
                                LogUtils.e("onNativeExpressAdLoad", ads, activity);
                                UMADUtils.ttNativeExpressADError(activity, ttPosId, 0, "adDataList = " + ads);
                                if (adapter != null) {
                                    adapter.setLoadingAD(false);
                                }

                                if (!TextUtils.isEmpty(gdtPosID)) {
                                    GDTADUtils.fetchNativeExpressAD(activity, gdtPosID
                                            , total, interval, adapter
                                            , listener, "", ksPosID);
                                } else if (!TextUtils.isEmpty(ksPosID)) {
                                    KSADUtils.loadNativeExpressAD(activity, ksPosID
                                            , total, interval, adapter
                                            , listener, "", gdtPosID);
                                } else if (listener != null) {
                                    listener.onError();
                                }
                                return;
                            }

                            UMADUtils.ttNativeExpressADReturn(activity, ttPosId);

                            // processADData starts rendering from the first ad and keeps the flag
                            // set until its iterator runs out. addAllADData then receives the full
                            // list right after that first render call, before any render result
                            // arrives.
                            processADData(activity, ttPosId, interval, adapter, ads.iterator());
                            if (adapter != null) {
                                adapter.addAllADData(ads);
                            }
                        });
                    }
                });
                return;
            }
        }

        // No TT loader: the flag is cleared before the next network gets the same adapter.
        adapter.setLoadingAD(false);
        if (!TextUtils.isEmpty(gdtPosID)) {
            GDTADUtils.fetchNativeExpressAD(activity, gdtPosID
                    , total, interval, adapter
                    , listener, "", ksPosID);
        } else if (!TextUtils.isEmpty(ksPosID)) {
            KSADUtils.loadNativeExpressAD(activity, ksPosID
                    , total, interval, adapter
                    , listener, "", gdtPosID);
        } else if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Renders the ads in the iterator one at a time: each ad's render callback, success or
     * failure, calls this method again with the same iterator, so the next ad starts only after
     * the previous one reports back. A rendered ad is added to the adapter with interval + 1 as
     * the second argument. The loading flag stays true for the whole sequence.
     */
    private static void processADData(Activity activity, String ttPosId
            , int interval, ADMultiItemQuickAdapter adapter
            , Iterator<TTNativeExpressAd> iterator) {
        // Any failed check, including adapter.loadAD() turning false partway through, stops the
        // sequence and clears the flag so a later request can start.
        if (activity == null || activity.isFinishing()
                || adapter == null || !adapter.loadAD()
                || iterator == null) {
            if (adapter != null) {
                adapter.setLoadingAD(false);
            }
            return;
        }

        if (iterator.hasNext()) {
            TTNativeExpressAd ttNativeExpressAd = iterator.next();
            // A null entry is skipped by recursing straight to the next one; a run of nulls
            // recurses once per entry on the current stack.
            if (ttNativeExpressAd == null) {
                processADData(activity, ttPosId, interval, adapter, iterator);
                return;
            }

            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    ThreadUtils.runOnUiThread(() -> {
                        UMADUtils.ttNativeExpressADClick(activity, ttPosId);
                    });
                }

                @Override
                public void onAdShow(View view, int type) {
                    ThreadUtils.runOnUiThread(() -> {
                        UMADUtils.ttNativeExpressADShow(activity, ttPosId);
                    });
                }

                // A failed render is reported with code 0 and the next ad is tried; the failed ad
                // is not added.
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    LogUtils.e(code, msg);
                    ThreadUtils.runOnUiThread(() -> {
                        UMADUtils.ttNativeExpressADError(activity, ttPosId, 0, "渲染失败");
                        processADData(activity, ttPosId, interval, adapter, iterator);
                    });
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    ThreadUtils.runOnUiThread(() -> {
                        if (activity != null && !activity.isFinishing() && adapter != null) {
                            // The sequence goes on even if the activity finished; the next
                            // processADData call sees that and clears the flag.
                            adapter.addADData(ttNativeExpressAd, interval + 1);
                        }

                        processADData(activity, ttPosId, interval, adapter, iterator);
                    });
                }
            });

            // A dislike removes just that ad from the adapter; the other ads and the loading flag
            // are untouched.
            ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    ThreadUtils.runOnUiThread(() -> {
                        UMADUtils.ttNativeExpressADDislike(activity, ttPosId, position, value);
                        if (activity != null && !activity.isFinishing() && adapter != null) {
                            adapter.removeADData(ttNativeExpressAd);
                        }
                    });
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {
                }
            });
            // Returning after render() means the sequence continues only from this ad's
            // onRenderSuccess or onRenderFail.
            ttNativeExpressAd.render();//开始渲染模板广告
            return;
        }

        // No ads left: the sequence is done and the adapter may accept another request.
        if (adapter != null) {
            adapter.setLoadingAD(false);
        }
    }

    /**
     * Loads a full-screen video ad and shows it as soon as it arrives. It follows the same steps
     * as loadInterstitialAD but reports through the full-screen methods of UMADUtils and falls
     * back to GDTADUtils.fetchFullScreenVideoAD and KSADUtils.loadFullScreenVideoAD.
     */
    public static void loadFullScreenVideoAD(Activity activity, String ttPosId
            , InterstitialADListener listener, String gdtPosID, String ksPosID) {
        if (activity == null || activity.isFinishing()
                || TextUtils.isEmpty(ttPosId)) {
            return;
        }

        if (TTAdManagerHolder.get() != null) {
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
            if (ttAdNative != null) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setCodeId(ttPosId)
                        .setExpressViewAcceptedSize(500, 500)
                        .setOrientation(1)
                        .build();

                UMADUtils.ttFullScreenVideoADRequest(activity, ttPosId);
                ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        ThreadUtils.runOnUiThread(() -> {
                            UMADUtils.ttFullScreenVideoADError(activity, ttPosId, code, msg);
                            if (!TextUtils.isEmpty(gdtPosID)) {
                                GDTADUtils.fetchFullScreenVideoAD(activity, gdtPosID
                                        , listener, "", ksPosID);
                            } else if (!TextUtils.isEmpty(ksPosID)) {
                                KSADUtils.loadFullScreenVideoAD(activity, ksPosID
                                        , listener, "", gdtPosID);
                            } else if (listener != null) {
                                listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        // As in the interstitial loader, the task delayed by 100 ms reports the
                        // return, calls onSuccess, attaches the interaction listener and then
                        // shows the ad if the activity is still alive, swallowing any show
                        // exception.
                        ThreadUtils.runOnUiThreadDelayed(() -> {
                            UMADUtils.ttFullScreenVideoADReturn(activity, ttPosId);
                            if (listener != null) {
                                listener.onSuccess(new InterstitialADHolder(ttFullScreenVideoAd));
                            }

                            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                                    new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                        @Override
                                        public void onAdShow() {
                                            ThreadUtils.runOnUiThread(() -> {
                                                UMADUtils.ttFullScreenVideoADShow(activity, ttPosId);
                                            });
                                        }

                                        @Override
                                        public void onAdVideoBarClick() {
                                            ThreadUtils.runOnUiThread(() -> {
                                                UMADUtils.ttFullScreenVideoADClick(activity, ttPosId);
                                            });
                                        }

                                        @Override
                                        public void onAdClose() {

                                        }

                                        @Override
                                        public void onVideoComplete() {

                                        }

                                        @Override
                                        public void onSkippedVideo() {

                                        }
                                    });

                            if (activity != null && !activity.isFinishing()) {
                                try {
                                    ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                                } catch (Exception ex) {
                                    //忽略展示异常
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }
                });
                return;
            }
        }

        if (!TextUtils.isEmpty(gdtPosID)) {
            GDTADUtils.fetchFullScreenVideoAD(activity, gdtPosID
                    , listener, "", ksPosID);
        } else if (!TextUtils.isEmpty(ksPosID)) {
            KSADUtils.loadFullScreenVideoAD(activity, ksPosID
                    , listener, "", gdtPosID);
        } else if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Requests one draw-feed ad, using the screen width and height in dp.
     */
    public static void loadExpressDrawFeedAd(Activity activity
            , ViewGroup container, String ttPosId) {
        // Asks for a single ad sized to the whole screen in dp, with both sizes taken from UIUtils
        // for this activity.
        loadExpressDrawFeedAd(activity, container, ttPosId
                , 1, UIUtils.getScreenWidthDp(activity)
                , UIUtils.getScreenHeightDp(activity));
    }

    /**
     * Loads and renders a draw-feed ad into container with no listener and no fallback: a load
     * error and an unusable result are only logged, and a render failure is ignored, so on failure
     * the container stays as it was. width and height are in dp, and only the first returned ad is
     * rendered.
     */
    private static void loadExpressDrawFeedAd(Activity activity
            , ViewGroup container, String ttPosId, int count, float width, float height) {
        if (activity == null || activity.isFinishing()
                || container == null || TextUtils.isEmpty(ttPosId)) {
            return;
        }

        if (TTAdManagerHolder.get() != null) {
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
            if (ttAdNative != null) {
                ttAdNative.loadExpressDrawFeedAd(new AdSlot.Builder()
                                .setCodeId(ttPosId)
                                .setAdCount(count)
                                .setExpressViewAcceptedSize(width, height)
                                .build(),
                        new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                LogUtils.e(code, msg);
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                ThreadUtils.runOnUiThread(() -> {
                                    // The ad is used only when the list is non-empty, its first
                                    // entry is non-null, and the activity and container are still
                                    // usable.
                                    if (ads == null || ads.size() == 0 || ads.get(0) == null
                                            || activity == null || activity.isFinishing()
                                            || container == null) {
                                        LogUtils.e("onNativeExpressAdLoad", ads, activity, container);
                                        return;
                                    }

                                    TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                        @Override
                                        public void onAdClicked(View view, int type) {
                                        }

                                        @Override
                                        public void onAdShow(View view, int type) {
                                        }

                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {
                                            ThreadUtils.runOnUiThread(() -> {
                                                if (view != null && activity != null
                                                        && !activity.isFinishing() && container != null) {
                                                    container.removeAllViews();
                                                    // The rendered view replaces the container's
                                                    // children and is added without layout params, so
                                                    // the container's default layout params apply when
                                                    // the view has none.
                                                    container.addView(view);
                                                }
                                            });
                                        }
                                    });
                                    ttNativeExpressAd.render();
                                });
                            }
                        });
            }
        }
    }
}
