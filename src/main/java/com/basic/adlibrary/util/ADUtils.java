/*
 * Routes splash, interstitial, banner, reward-video, feed and full-screen video requests to one of
 * three ad SDKs, called TT, GDT and KS here. Each loader checks its activity and IDs, starts all
 * three SDKs once through the private init() when openAD() allows it, and asks
 * ADControlUtils.getADPlatform which SDK to use. It then raises a show count keyed by the joined
 * IDs. If the chosen SDK has no usable ID, the loader calls itself again with the same arguments.
 * All loaders share the static sInit flag, and the reward loader also keeps a throttle timestamp.
 */
package com.basic.adlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.basic.adlibrary.adapter.ADMultiItemQuickAdapter;
import com.basic.adlibrary.http.ADWebServiceUtils;
import com.basic.gdtlibrary.GDTADManagerHolder;
import com.basic.gdtlibrary.util.GDTADUtils;
import com.basic.kslibrary.KSAdManagerHolder;
import com.basic.kslibrary.util.KSADUtils;
import com.basic.library.basic.BasicApplication;
import com.basic.ttlibrary.TTAdManagerHolder;
import com.basic.ttlibrary.util.TTADUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

/**
 * AD 通用加载入口
 */

public class ADUtils {

    /**
     * Becomes true once the three SDK holders are initialised, which happens only when openAD()
     * allows it. Nothing in this class resets it, so after that the loaders never check openAD()
     * again.
     */
    private static boolean sInit;

    /**
     * Time in milliseconds of the last reward-video call that passed the 5-second throttle; a
     * value of 0 lets the next call through.
     */
    private static long lastLoadRewardVideoADTime = 0;

    public static String getSDKVersion() {
        // A missing channel shows as the text null, because string concatenation prints null
        // references that way.
        return "Channel = " + ChannelUtils.getChannelByXML() + "；"
                + " TT = " + TTADUtils.getSDKVersion() + "；"
                + " GDT = " + GDTADUtils.getSDKVersion() + "；"
                + " KS = " + KSADUtils.getSDKVersion();
    }

    private ADUtils() {
    }

    public static void requestPermission() {
        // Asks for the phone, storage and location permission groups through the utilcode
        // PermissionUtils, with no callback attached, so the result is not reported here.
        PermissionUtils.permission("PHONE", "STORAGE", "LOCATION").request();
    }

    /**
     * 是否使用 ADControlUtils 内 isEnableChannel 控制是否开启广告
     *
     * @return true 开启广告；false 不开启广告
     */
    public static boolean isEnableChannel() {
        return ADControlUtils.isEnableChannel();
    }

    /**
     * 是否使用 ADTimeControlUtils、ADControlUtils 控制是否开启广告
     * 如果是隐私权限政策之后再开广告的渠道，没同意隐私权限则为不开广告
     *
     * @return true 开启广告；false 不开启广告
     */
    public static boolean openAD() {
        // ChannelUtils as written makes this condition always true, so ads also need the
        // privacy-policy flag stored on BasicApplication.
        if (ChannelUtils.isOpenADAfterAgreePrivacyPolicy()) {
            return ADTimeControlUtils.openAD()
                    && ADControlUtils.isEnableChannel()
                    && BasicApplication.getInstance().isAgreedPrivacyPolicy();
        } else {
            return ADTimeControlUtils.openAD()
                    && ADControlUtils.isEnableChannel();
        }
    }

    /**
     * 使用 ADTimeControlUtils、ADControlUtils 控制是否展示广告
     *
     * @return true 开启广告；false 不开启广告
     */
    public static boolean showAD() {
        // Unlike openAD(), this does not look at the privacy-policy flag.
        return ADTimeControlUtils.showAD()
                && ADControlUtils.isEnableChannel();
    }

    public static void updateShowADTime() {
        ADTimeControlUtils.updateShowADTime();
    }

    /**
     * Lazy start used by every loader. If the SDKs are not started yet, it runs init(null, false),
     * which takes the app context from Utils.getApp() and skips the control-code request and the
     * privacy flag. It returns false while openAD() refuses, and the caller then reports onError.
     */
    private static boolean init() {
        if (!sInit) {
            ADUtils.init(null, false);
        }

        return sInit;
    }

    /**
     * 初始化
     */
    public static void init(Context context, boolean isDebug) {
        // Only a caller-supplied context triggers the control-code request and sets the privacy
        // flag from isAgreedPrivacyPolicyChannel(), which ChannelUtils as written makes false. The
        // flag is set before openAD() below reads it, so this call starts no SDK until the flag is
        // turned on and init is reached again, for example through a loader.
        if (null != context) {
            getADControlCode();
            BasicApplication.getInstance().setAgreedPrivacyPolicy(ChannelUtils.isAgreedPrivacyPolicyChannel());
        } else {
            context = Utils.getApp();
        }

        // Keeps the SDKs from starting twice. When openAD() is false nothing starts and sInit
        // stays false, so the next loader call tries again.
        if (!sInit) {
            if (openAD()) {
                // All three holders get the same download mode; GDT takes no debug flag.
                TTAdManagerHolder.init(context, isDebug, isDirectDownload());
                GDTADManagerHolder.init(context, isDirectDownload());
                KSAdManagerHolder.init(context, isDebug, isDirectDownload());
                sInit = true;
            }
        }
    }

    /**
     * 判断是否需要直接下载
     */
    private static boolean isDirectDownload() {
        // True for any channel except three of the ChannelUtils constants, and also true when the
        // channel is missing.
        return ChannelUtils.isDirectDownloadChannel();
    }

    /**
     * 获取广告控制代码
     */
    private static void getADControlCode() {
        ADWebServiceUtils.getADControlCode();
    }

    /**
     * 开屏广告
     *
     * @param activity     Activity
     * @param splashAdView 广告容器
     * @param ttPosId      AD_PLATFORM_TT 广告ID
     * @param gdtPosId     AD_PLATFORM_GDT 广告ID
     * @param splashADListener 回调
     */
    public static void loadSplashAD(Activity activity, ViewGroup splashAdView, String ttPosId, String gdtPosId,
                                    SplashADListener splashADListener) {
        // Passes an empty KS ID, so only the TT and GDT IDs can actually load.
        loadSplashAD(activity, splashAdView, ttPosId, gdtPosId, "", splashADListener);
    }

    /**
     * 开屏广告
     *
     * @param activity     Activity
     * @param splashAdView 广告容器
     * @param ttPosId      AD_PLATFORM_TT 广告ID
     * @param gdtPosId     AD_PLATFORM_GDT 广告ID
     * @param ksPosId      AD_PLATFORM_KS 广告ID
     * @param splashADListener 回调
     */
    public static void loadSplashAD(Activity activity, ViewGroup splashAdView, String ttPosId, String gdtPosId, String ksPosId,
                                    SplashADListener splashADListener) {
        // A missing or finishing activity, or a missing container, ends the call with no callback
        // at all.
        if (null == activity || activity.isFinishing() || null == splashAdView) {
            return;
        }

        // All three IDs are null or empty, so there is nothing to load and the listener gets
        // onError at once.
        if (TextUtils.isEmpty(ttPosId) && TextUtils.isEmpty(gdtPosId) && TextUtils.isEmpty(ksPosId)) {
            if (null != splashADListener) {
                splashADListener.onError();
            }

            return;
        }

        // Starts the SDKs on first use; if ads are not allowed yet, the listener gets onError.
        if (!init()) {
            if (null != splashADListener) {
                splashADListener.onError();
            }

            return;
        }

        boolean loadAgain = false;
        // getADPlatform chooses the SDK for this ad type from the three IDs. The branches below
        // either load with that SDK or mark a retry.
        int adPlatform = ADControlUtils.getADPlatform(ADControlUtils.AD_TYPE_SPLASH, ttPosId, gdtPosId, ksPosId);

        // -1 表示没有可用平台，此时不再重试
        boolean hasPlatform = adPlatform != -1;
        // Each SDK loader gets its own ID plus the other two IDs.
        if (adPlatform == ADControlUtils.AD_PLATFORM_TT) {
            if (!TextUtils.isEmpty(ttPosId)) {
                TTADUtils.loadSplashAD(activity, splashAdView, ttPosId, splashADListener, gdtPosId, ksPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_GDT) {
            // GDT is used only after the privacy policy is agreed. Otherwise the call falls back
            // to a retry if TT or KS has an ID.
            if (!TextUtils.isEmpty(gdtPosId)
                    && BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
                GDTADUtils.fetchSplashAD(activity, splashAdView, gdtPosId, splashADListener, ttPosId, ksPosId);
            } else if (!TextUtils.isEmpty(ttPosId)
                    || !TextUtils.isEmpty(ksPosId)) {
                // 兜底
                loadAgain = hasPlatform;
            } else {
                // With no other ID to fall back to, the call returns without counting a show and
                // without any callback.
                return;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_KS) {
            if (!TextUtils.isEmpty(ksPosId)) {
                KSADUtils.loadSplashAD(activity, splashAdView, ksPosId, splashADListener, ttPosId, gdtPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else {
            // An unknown platform code also triggers a retry; -1 does not.
            loadAgain = hasPlatform;
        }

        // Every path that reaches here is counted, including -1. The key is the joined IDs: tt
        // "a", gdt "" and ks "c" give "ac", and a null ID adds the text null. For example, tt
        // "t1", gdt "" and ks "k1" with GDT chosen: the GDT ID is empty and TT has one, so the key
        // "t1k1" is counted before the retry.
        ADControlUtils.increaseADShowTimes(ttPosId + gdtPosId + ksPosId);

        if (loadAgain) {
            // Recursive retry with identical arguments. It ends only when a later getADPlatform
            // result leads to a load, to -1, or to the GDT return.
            ADUtils.loadSplashAD(activity, splashAdView, ttPosId, gdtPosId, ksPosId, splashADListener);
        }
    }

    /**
     * 插屏广告
     */
    public static void loadInterstitialAD(Activity activity, String ttPosId, String gdtPosId,
                                          InterstitialADListener interstitialADListener) {
        // Passes an empty KS ID, as the two-ID splash overload does.
        loadInterstitialAD(activity, ttPosId, gdtPosId, "", interstitialADListener);
    }


    /**
     * 插屏广告
     */
    public static void loadInterstitialAD(Activity activity, String ttPosId, String gdtPosId, String ksPosId,
                                          InterstitialADListener interstitialADListener) {
        // A missing or finishing activity ends the call with no callback.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(ttPosId) && TextUtils.isEmpty(gdtPosId) && TextUtils.isEmpty(ksPosId)) {
            if (null != interstitialADListener) {
                interstitialADListener.onError();
            }

            return;
        }

        if (!init()) {
            if (null != interstitialADListener) {
                interstitialADListener.onError();
            }

            return;
        }

        boolean loadAgain = false;
        // Same selection, fallback and counting rules as loadSplashAD, for the interstitial type.
        int adPlatform = ADControlUtils.getADPlatform(ADControlUtils.AD_TYPE_INTERSTITIAL, ttPosId, gdtPosId, ksPosId);

        boolean hasPlatform = adPlatform != -1;
        if (adPlatform == ADControlUtils.AD_PLATFORM_TT) {
            if (!TextUtils.isEmpty(ttPosId)) {
                TTADUtils.loadInterstitialAD(activity, ttPosId, interstitialADListener, gdtPosId, ksPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_GDT) {
            if (!TextUtils.isEmpty(gdtPosId)
                    && BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
                // GDT still needs the agreed privacy policy here.
                GDTADUtils.fetchInterstitialAD(activity, gdtPosId, interstitialADListener, ttPosId, ksPosId);
            } else if (!TextUtils.isEmpty(ttPosId)
                    || !TextUtils.isEmpty(ksPosId)) {
                // 兜底
                loadAgain = hasPlatform;
            } else {
                // Returns with no count and no callback when neither TT nor KS has an ID.
                return;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_KS) {
            if (!TextUtils.isEmpty(ksPosId)) {
                KSADUtils.loadInterstitialAD(activity, ksPosId, interstitialADListener, ttPosId, gdtPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else {
            loadAgain = hasPlatform;
        }

        ADControlUtils.increaseADShowTimes(ttPosId + gdtPosId + ksPosId);

        if (loadAgain) {
            // Retry with the same arguments; the show count was already raised above.
            ADUtils.loadInterstitialAD(activity, ttPosId, gdtPosId, ksPosId, interstitialADListener);
        }
    }

    /**
     * Banner广告
     */
    public static void loadBannerAD(Activity activity, ViewGroup bannerView, String ttPosId, String gdtPosId, int expressWidth,
                                    float expressProportion, BannerADListener bannerADListener) {
        // Passes an empty KS ID to the next overload.
        loadBannerAD(activity, bannerView, ttPosId, gdtPosId, "", expressWidth, expressProportion, bannerADListener);
    }

    /**
     * Banner广告
     */
    public static void loadBannerAD(Activity activity, ViewGroup bannerView, String ttPosId, String gdtPosId, String ksPosId,
                                    int expressWidth, float expressProportion, BannerADListener bannerADListener) {
        // adCount defaults to 3. Only the TT loader below receives adCount.
        loadBannerAD(activity, bannerView, ttPosId, gdtPosId, ksPosId, 3, expressWidth, expressProportion, bannerADListener);
    }

    /**
     * Banner广告
     */
    public static void loadBannerAD(Activity activity, ViewGroup bannerView, String ttPosId, String gdtPosId, String ksPosId,
                                    int adCount, int expressWidth, float expressProportion, BannerADListener bannerADListener) {
        // A missing or finishing activity, or a missing banner container, ends the call silently.
        if (null == activity || activity.isFinishing() || null == bannerView) {
            return;
        }

        if (TextUtils.isEmpty(ttPosId) && TextUtils.isEmpty(gdtPosId) && TextUtils.isEmpty(ksPosId)) {
            if (null != bannerADListener) {
                bannerADListener.onError();
            }

            return;
        }

        if (!init()) {
            if (null != bannerADListener) {
                bannerADListener.onError();
            }

            return;
        }

        boolean loadAgain = false;
        // Same selection, fallback and counting rules as loadSplashAD, for the banner type.
        int adPlatform = ADControlUtils.getADPlatform(ADControlUtils.AD_TYPE_BANNER, ttPosId, gdtPosId, ksPosId);

        boolean hasPlatform = adPlatform != -1;
        if (adPlatform == ADControlUtils.AD_PLATFORM_TT) {
            if (!TextUtils.isEmpty(ttPosId)) {
                TTADUtils.loadBannerExpressAD(activity, bannerView, ttPosId,
                        adCount, expressWidth, expressProportion, bannerADListener, gdtPosId, ksPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_GDT) {
            if (!TextUtils.isEmpty(gdtPosId)
                    && BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
                // The GDT and KS loaders take the width and proportion but not adCount.
                GDTADUtils.fetchBannerAD(activity, bannerView, gdtPosId, expressWidth, expressProportion, bannerADListener, ttPosId, ksPosId);
            } else if (!TextUtils.isEmpty(ttPosId)
                    || !TextUtils.isEmpty(ksPosId)) {
                // 兜底
                loadAgain = hasPlatform;
            } else {
                return;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_KS) {
            if (!TextUtils.isEmpty(ksPosId)) {
                KSADUtils.loadBannerExpressAD(activity, bannerView, ksPosId, expressWidth, expressProportion, bannerADListener,
                        ttPosId, gdtPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else {
            loadAgain = hasPlatform;
        }

        ADControlUtils.increaseADShowTimes(ttPosId + gdtPosId + ksPosId);

        if (loadAgain) {
            ADUtils.loadBannerAD(activity, bannerView, ttPosId, gdtPosId, ksPosId,
                    adCount, expressWidth, expressProportion, bannerADListener);
        }
    }

    /**
     * 激励视频广告
     */
    public static void loadRewardVideoAD(Activity activity, String ttPosId, String gdtPosId,
                                         RewardVideoADListener rewardVideoADListener) {
        // Passes an empty KS ID to the full overload.
        loadRewardVideoAD(activity, ttPosId, gdtPosId, "", rewardVideoADListener);
    }

    /**
     * 激励视频广告
     */
    public static void loadRewardVideoAD(Activity activity, String ttPosId, String gdtPosId, String ksPosId,
                                         RewardVideoADListener rewardVideoADListener) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(ttPosId) && TextUtils.isEmpty(gdtPosId) && TextUtils.isEmpty(ksPosId)) {
            if (null != rewardVideoADListener) {
                rewardVideoADListener.onError();
            }

            return;
        }

        // Throttle: a call within 5000 ms of the last accepted one returns with no callback. If a
        // call was accepted at 10000 ms, a call at 13000 ms gives 3000 < 5000 and is dropped. This
        // check comes after the empty-ID check, so empty IDs still get onError.
        if (TimeUtils.getNowMills() - lastLoadRewardVideoADTime < 5 * 1000) {
            return;
        }
        // The time is stored before init(), so even a call that ends in onError starts the
        // 5-second window.
        lastLoadRewardVideoADTime = TimeUtils.getNowMills();

        if (!init()) {
            if (null != rewardVideoADListener) {
                rewardVideoADListener.onError();
            }

            return;
        }

        boolean loadAgain = false;
        // Same selection, fallback and counting rules as loadSplashAD, for the reward-video type.
        int adPlatform = ADControlUtils.getADPlatform(ADControlUtils.AD_TYPE_REWARD_VIDEO, ttPosId, gdtPosId, ksPosId);

        boolean hasPlatform = adPlatform != -1;
        if (adPlatform == ADControlUtils.AD_PLATFORM_TT) {
            if (!TextUtils.isEmpty(ttPosId)) {
                TTADUtils.loadRewardVideoAD(activity, ttPosId, rewardVideoADListener, gdtPosId, ksPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_GDT) {
            if (!TextUtils.isEmpty(gdtPosId)
                    && BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
                GDTADUtils.fetchRewardVideoAD(activity, gdtPosId, rewardVideoADListener, ttPosId, ksPosId);
            } else if (!TextUtils.isEmpty(ttPosId)
                    || !TextUtils.isEmpty(ksPosId)) {
                // 兜底
                loadAgain = hasPlatform;
            } else {
                return;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_KS) {
            if (!TextUtils.isEmpty(ksPosId)) {
                KSADUtils.loadRewardVideoAD(activity, ksPosId, rewardVideoADListener, ttPosId, gdtPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else {
            loadAgain = hasPlatform;
        }

        ADControlUtils.increaseADShowTimes(ttPosId + gdtPosId + ksPosId);

        if (loadAgain) {
            // Clears the stored time so the recursive retry is not dropped by the throttle this
            // call just set.
            lastLoadRewardVideoADTime = 0;
            ADUtils.loadRewardVideoAD(activity, ttPosId, gdtPosId, ksPosId, rewardVideoADListener);
        }
    }

    /**
     * 信息流广告
     */
    public static void loadNativeExpressAD(Activity activity, String ttPosId, String gdtPosId,
                                           int adCount, int itemsPerAD, ADMultiItemQuickAdapter feedAdapter,
                                           NativeExpressADListener nativeExpressADListener) {
        // Passes an empty KS ID to the full overload.
        loadNativeExpressAD(activity, ttPosId, gdtPosId, "", adCount, itemsPerAD, feedAdapter,
                nativeExpressADListener);
    }

    /**
     * 信息流广告
     */
    public static void loadNativeExpressAD(Activity activity, String ttPosId, String gdtPosId, String ksPosId,
                                           int adCount, int itemsPerAD, ADMultiItemQuickAdapter feedAdapter,
                                           NativeExpressADListener nativeExpressADListener) {
        // Returns silently for a missing or finishing activity, a null adapter, an adapter that is
        // already loading, or when loadAD() returns false. loadAD() runs only after the earlier
        // checks pass, so any effect it has happens only then.
        if (null == activity || activity.isFinishing() || null == feedAdapter
                || feedAdapter.isLoadingAD() || !feedAdapter.loadAD()) {
            return;
        }

        if (TextUtils.isEmpty(ttPosId) && TextUtils.isEmpty(gdtPosId) && TextUtils.isEmpty(ksPosId)) {
            if (null != nativeExpressADListener) {
                nativeExpressADListener.onError();
            }

            return;
        }

        if (!init()) {
            if (null != nativeExpressADListener) {
                nativeExpressADListener.onError();
            }

            return;
        }

        boolean loadAgain = false;
        // Same selection, fallback and counting rules as loadSplashAD, for the feed type.
        int adPlatform = ADControlUtils.getADPlatform(ADControlUtils.AD_TYPE_NATIVE_EXPRESS, ttPosId, gdtPosId, ksPosId);

        boolean hasPlatform = adPlatform != -1;
        if (adPlatform == ADControlUtils.AD_PLATFORM_TT) {
            if (!TextUtils.isEmpty(ttPosId)) {
                // Whichever SDK is chosen gets the adapter, adCount and itemsPerAD.
                TTADUtils.loadNativeExpressAD(activity, ttPosId, adCount, itemsPerAD, feedAdapter, nativeExpressADListener, gdtPosId, ksPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_GDT) {
            if (!TextUtils.isEmpty(gdtPosId)
                    && BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
                GDTADUtils.fetchNativeExpressAD(activity, gdtPosId, adCount, itemsPerAD, feedAdapter, nativeExpressADListener, ttPosId, ksPosId);
            } else if (!TextUtils.isEmpty(ttPosId)
                    || !TextUtils.isEmpty(ksPosId)) {
                // 兜底
                loadAgain = hasPlatform;
            } else {
                return;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_KS) {
            if (!TextUtils.isEmpty(ksPosId)) {
                KSADUtils.loadNativeExpressAD(activity, ksPosId, adCount, itemsPerAD, feedAdapter, nativeExpressADListener,
                        ttPosId, gdtPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else {
            loadAgain = hasPlatform;
        }

        ADControlUtils.increaseADShowTimes(ttPosId + gdtPosId + ksPosId);

        if (loadAgain) {
            // The retry goes through the adapter checks again, including isLoadingAD() and
            // loadAD().
            ADUtils.loadNativeExpressAD(activity, ttPosId, gdtPosId, ksPosId, adCount, itemsPerAD, feedAdapter,
                    nativeExpressADListener);
        }
    }

    /**
     * 全屏视频插屏广告
     */
    public static void loadFullScreenVideoAD(Activity activity, String ttPosId, String gdtPosId,
                                             InterstitialADListener interstitialADListener) {
        // Passes an empty KS ID to the full overload.
        loadFullScreenVideoAD(activity, ttPosId, gdtPosId, "", interstitialADListener);
    }

    /**
     * 全屏视频插屏广告
     */
    public static void loadFullScreenVideoAD(Activity activity, String ttPosId, String gdtPosId, String ksPosId,
                                             InterstitialADListener interstitialADListener) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(ttPosId) && TextUtils.isEmpty(gdtPosId) && TextUtils.isEmpty(ksPosId)) {
            if (null != interstitialADListener) {
                interstitialADListener.onError();
            }

            return;
        }

        if (!init()) {
            if (null != interstitialADListener) {
                interstitialADListener.onError();
            }

            return;
        }

        boolean loadAgain = false;
        // Uses the full-screen video type but reports through InterstitialADListener, as
        // loadInterstitialAD does; otherwise the same rules as loadSplashAD apply.
        int adPlatform = ADControlUtils.getADPlatform(ADControlUtils.AD_TYPE_FULL_SCREEN_VIDEO, ttPosId, gdtPosId, ksPosId);

        boolean hasPlatform = adPlatform != -1;
        if (adPlatform == ADControlUtils.AD_PLATFORM_TT) {
            if (!TextUtils.isEmpty(ttPosId)) {
                TTADUtils.loadFullScreenVideoAD(activity, ttPosId, interstitialADListener, gdtPosId, ksPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_GDT) {
            if (!TextUtils.isEmpty(gdtPosId)
                    && BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
                GDTADUtils.fetchFullScreenVideoAD(activity, gdtPosId, interstitialADListener, ttPosId, ksPosId);
            } else if (!TextUtils.isEmpty(ttPosId)
                    || !TextUtils.isEmpty(ksPosId)) {
                // 兜底
                loadAgain = hasPlatform;
            } else {
                return;
            }
        } else if (adPlatform == ADControlUtils.AD_PLATFORM_KS) {
            if (!TextUtils.isEmpty(ksPosId)) {
                KSADUtils.loadFullScreenVideoAD(activity, ksPosId, interstitialADListener, ttPosId, gdtPosId);
            } else {
                // 兜底
                loadAgain = hasPlatform;
            }
        } else {
            loadAgain = hasPlatform;
        }

        ADControlUtils.increaseADShowTimes(ttPosId + gdtPosId + ksPosId);

        if (loadAgain) {
            // Retry with the same arguments after the show count above.
            ADUtils.loadFullScreenVideoAD(activity, ttPosId, gdtPosId, ksPosId, interstitialADListener);
        }
    }
}
