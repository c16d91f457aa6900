/*
 * Requests ads from the GDT SDK (com.qq.e packages) for splash, interstitial, banner, reward
 * video, native express list and full-screen video placements. It falls back first to TTADUtils
 * and then to KSADUtils in three cases: the user has not agreed to the privacy policy, GDT returns
 * no ad, or a loaded ad cannot be used. Each public fetch method rejects a null or finishing
 * activity and an empty posID, calls GDTADManagerHolder.init, builds the SDK object around an
 * anonymous listener, tags it through getLoadAdParams, records the request in UMADUtils and then
 * starts the load. SDK callbacks are moved to the UI thread with ThreadUtils before they touch
 * views, analytics or the caller's listener.
 */
package com.basic.gdtlibrary.util;

import android.app.Activity;
import android.text.TextUtils;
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
import com.basic.gdtlibrary.GDTADManagerHolder;
import com.basic.kslibrary.util.KSADUtils;
import com.basic.library.basic.BasicApplication;
import com.basic.ttlibrary.util.TTADUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and two small private holder classes; the private constructor keeps it
 * from being instantiated.
 */
public class GDTADUtils {

    private GDTADUtils() {
    }

    /**
     * Returns the SDK's integration version string, or an empty string when the call throws any
     * Exception, so callers never see the exception.
     */
    public static String getSDKVersion() {
        try {
            return SDKStatus.getIntegrationSDKVersion();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the LoadAdParams attached to every request here: a one-entry dev-extra map whose
     * "custom_key" is the ad type label, for example "splash" or "reward_video". A fresh map and
     * params object are made on each call, so no two requests share them.
     */
    private static LoadAdParams getLoadAdParams(String customKey) {
        Map<String, String> devExtra = new HashMap<>();
        devExtra.put("custom_key", customKey);
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setDevExtra(devExtra);
        return loadAdParams;
    }

    /**
     * Shows a GDT full-screen splash in container and reports the outcome through
     * listener.onADClicked, onADDismissed or onError. Any of the TT or KS fallbacks receives the
     * same container and listener.
     */
    public static void fetchSplashAD(Activity activity, ViewGroup container, final String posID,
                                     final SplashADListener listener, final String ttCodeID, final String ksPosID) {
        // These rejected inputs return silently, without calling the listener and without trying
        // any fallback.
        if (activity == null || activity.isFinishing() || container == null || TextUtils.isEmpty(posID))
            return;

        // Without privacy consent GDT is never touched. The request goes to TT when ttCodeID is
        // non-empty, otherwise to KS when ksPosID is non-empty, otherwise to listener.onError. The
        // TT call receives an empty string and ksPosID, and the KS call receives ttCodeID and an
        // empty string.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            if (!TextUtils.isEmpty(ttCodeID))
                TTADUtils.loadSplashAD(activity, container, ttCodeID, listener, "", ksPosID);
            else if (!TextUtils.isEmpty(ksPosID))
                KSADUtils.loadSplashAD(activity, container, ksPosID, listener, ttCodeID, "");
            else if (listener != null) listener.onError();
            return;
        }

        // Reached only after the consent check, so GDTADManagerHolder.init is never called for a
        // user who has not agreed.
        GDTADManagerHolder.init();

        SplashADHolder splashADHolder = new SplashADHolder();
        SplashAD splashAD = new SplashAD(activity, posID, new com.qq.e.ads.splash.SplashADListener() {

            @Override
            public void onNoAD(final AdError error) {
                // Logs code and message on the SDK callback thread. Everything else waits for the
                // UI-thread runnable.
                LogUtils.e(error.getErrorCode(), error.getErrorMsg());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records the error, then runs the same TT, then KS, then onError chain
                        // used when consent is missing.
                        UMADUtils.gdtSplashADError(activity, posID, error.getErrorCode(), error.getErrorMsg());
                        if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadSplashAD(activity, container, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadSplashAD(activity, container, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                });
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity finished or the container is gone, the loaded ad is
                        // dropped by clearing the holder. Neither the listener nor any fallback is
                        // called.
                        if (activity == null || activity.isFinishing() || container == null) {
                            splashADHolder.splashAD = null;
                            return;
                        }

                        UMADUtils.gdtSplashADReturn(activity, posID);

                        // The holder is null here when an earlier onADLoaded already showed and
                        // cleared the ad. In that case this load result takes the fallback chain
                        // instead of showing a second time.
                        if (splashADHolder.splashAD != null) {
                            // The download-confirm listener is attached before showing, and only
                            // while the shared flag is on.
                            if (DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG)
                                splashADHolder.splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                            // A failure to show reaches the listener as onError.
                            try {
                                splashADHolder.splashAD.showFullScreenAd(container);
                            } catch (Exception e) {
                                if (listener != null) listener.onError();
                            }
                            // Cleared whether show succeeded or threw, so the SDK object is shown
                            // at most once from this holder.
                            splashADHolder.splashAD = null;
                        } else if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadSplashAD(activity, container, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadSplashAD(activity, container, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                });
            }

            // Presence and countdown ticks are not forwarded to the caller.
            @Override
            public void onADPresent() {
            }

            @Override
            public void onADExposure() {
                // Exposure goes only to analytics. The caller's listener has no exposure callback
                // on this path.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMADUtils.gdtSplashADShow(activity, posID);
                    }
                });
            }

            @Override
            public void onADClicked() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMADUtils.gdtSplashADClick(activity, posID);
                        // Analytics is recorded before the caller hears of the click.
                        if (listener != null) listener.onADClicked();
                    }
                });
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADDismissed() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal reaches the listener without an activity check, unlike the
                        // load path.
                        if (listener != null) listener.onADDismissed();
                    }
                });
            }
        });
        // The order matters: params are set, the holder is filled, the request is counted, and
        // only then is the fetch started. This way onADLoaded always finds the ad in the holder.
        splashAD.setLoadAdParams(getLoadAdParams("splash"));
        splashADHolder.splashAD = splashAD;
        UMADUtils.gdtSplashADRequest(activity, posID);
        splashAD.fetchFullScreenAdOnly();
    }

    private static class SplashADHolder {
        SplashAD splashAD;
    }

    /**
     * Loads a GDT interstitial and shows it 100 ms after it is received. The caller gets the
     * InterstitialADHolder through listener.onSuccess as soon as the object exists, before any
     * load result.
     */
    public static void fetchInterstitialAD(final Activity activity, final String posID, final InterstitialADListener listener,
                                           final String ttCodeID, final String ksPosID) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(posID))
            return;

        // Same consent fallback rule as the splash path: TT when ttCodeID is set, else KS, else
        // onError.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            if (!TextUtils.isEmpty(ttCodeID))
                TTADUtils.loadInterstitialAD(activity, ttCodeID, listener, "", ksPosID);
            else if (!TextUtils.isEmpty(ksPosID))
                KSADUtils.loadInterstitialAD(activity, ksPosID, listener, ttCodeID, "");
            else if (listener != null) listener.onError();
            return;
        }

        GDTADManagerHolder.init();

        InterstitialADHolder interstitialADHolder = new InterstitialADHolder();
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(activity, posID, new UnifiedInterstitialADListener() {

            @Override
            public void onNoAD(final AdError adError) {
                // Logs on the callback thread, then reports and falls back on the UI thread.
                LogUtils.e(adError.getErrorCode(), adError.getErrorMsg());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMADUtils.gdtInterstitialADError(activity, posID, adError.getErrorCode(), adError.getErrorMsg());
                        if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadInterstitialAD(activity, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadInterstitialAD(activity, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                });
            }

            @Override
            public void onADReceive() {
                // The show runs 100 ms later on the UI thread. The activity is checked again
                // inside the runnable because it can finish during the delay.
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing())
                            return;

                        UMADUtils.gdtInterstitialADReturn(activity, posID);

                        UnifiedInterstitialAD unifiedInterstitialAD = interstitialADHolder.getUnifiedInterstitialAD();
                        if (unifiedInterstitialAD != null) {
                            // The confirm listener is set only when the shared flag is on, and
                            // before show so it covers this display.
                            if (DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG)
                                unifiedInterstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                            try {
                                unifiedInterstitialAD.show(activity);
                            } catch (Exception e) {
                            }
                        } else if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadInterstitialAD(activity, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadInterstitialAD(activity, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                }, 100);
            }

            // Video caching, closing, opening and render results are not forwarded to the caller.
            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADExposure() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMADUtils.gdtInterstitialADShow(activity, posID);
                    }
                });
            }

            @Override
            public void onADClicked() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clicks go only to analytics. InterstitialADListener is not told of them
                        // here.
                        UMADUtils.gdtInterstitialADClick(activity, posID);
                    }
                });
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onADOpened() {
            }
        });
        // The "interstitial" label distinguishes this request from the full-screen variant, which
        // uses "full_screen_interstitial".
        unifiedInterstitialAD.setLoadAdParams(getLoadAdParams("interstitial"));
        interstitialADHolder.setUnifiedInterstitialAD(unifiedInterstitialAD);
        // onSuccess is called before loadAD. If onNoAD then fires, the same listener can later
        // receive onError from the fallback chain.
        if (listener != null) listener.onSuccess(interstitialADHolder);
        UMADUtils.gdtInterstitialADRequest(activity, posID);
        unifiedInterstitialAD.loadAD();
    }

    /**
     * Places a banner ad in container. An aspectRatio below 6.4 is served by fetchBigBannerAD as a
     * native express ad. Ratios of 6.4 and above use a UnifiedBannerView sized screenWidth by
     * screenWidth / 6.4.
     */
    public static void fetchBannerAD(final Activity activity, ViewGroup container, final String posID, final int screenWidth, final float aspectRatio,
                                     final BannerADListener listener, final String ttCodeID, final String ksPosID) {
        // This dispatch happens before any null or consent check; fetchBigBannerAD repeats those
        // checks itself. For example, an aspectRatio of 6.4 stays here and 3.0 goes to the big
        // banner path.
        if (aspectRatio < 6.4f) {
            fetchBigBannerAD(activity, container, posID, screenWidth, aspectRatio, listener, ttCodeID, ksPosID);
            return;
        }

        if (activity == null || activity.isFinishing() || container == null || TextUtils.isEmpty(posID))
            return;

        // Both fallbacks receive the original screenWidth and aspectRatio, so TT or KS sizes the
        // banner from the caller's values.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            if (!TextUtils.isEmpty(ttCodeID))
                TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, screenWidth, aspectRatio, listener, "", ksPosID);
            else if (!TextUtils.isEmpty(ksPosID))
                KSADUtils.loadBannerExpressAD(activity, container, ksPosID, screenWidth, aspectRatio, listener, ttCodeID, "");
            else if (listener != null) listener.onError();
            return;
        }

        GDTADManagerHolder.init();

        BannerADHolder bannerADHolder = new BannerADHolder();
        UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {

            @Override
            public void onNoAD(final AdError adError) {
                LogUtils.e(adError.getErrorCode(), adError.getErrorMsg());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records the error, then falls back to TT, then KS, then onError, all
                        // into the same container.
                        UMADUtils.gdtBannerADError(activity, posID, adError.getErrorCode(), adError.getErrorMsg());
                        if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, screenWidth, aspectRatio, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadBannerExpressAD(activity, container, ksPosID, screenWidth, aspectRatio, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                });
            }

            @Override
            public void onADReceive() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMADUtils.gdtBannerADReturn(activity, posID);
                        // Receiving the ad only records analytics and sets the confirm listener.
                        // The view was already added to the container before loadAD.
                        if (bannerADHolder.getUnifiedBannerView() != null && DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG)
                            bannerADHolder.getUnifiedBannerView().setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                    }
                });
            }

            @Override
            public void onADExposure() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UMADUtils.gdtBannerADShow(activity, posID);
                    }
                });
            }

            // Closing clears the whole container, not just the banner view, and only while the
            // activity and container are still usable.
            @Override
            public void onADClosed() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing() || container == null)
                            return;

                        container.removeAllViews();
                    }
                });
            }

            @Override
            public void onADClicked() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clicks go only to analytics.
                        UMADUtils.gdtBannerADClick(activity, posID);
                    }
                });
            }

            @Override
            public void onADLeftApplication() {
            }
        };
        UnifiedBannerView unifiedBannerView = new UnifiedBannerView(activity, posID, unifiedBannerADListener);
        // Params are set before the view is added and loaded, so the "banner" tag travels with the
        // request.
        unifiedBannerView.setLoadAdParams(getLoadAdParams("banner"));
        bannerADHolder.setUnifiedBannerView(unifiedBannerView);
        // The caller receives the holder before the view is attached or loaded. A later onNoAD can
        // still reach onError through the fallback chain.
        if (listener != null) listener.onSuccess(bannerADHolder);
        // Clearing first ensures the container holds only this banner.
        container.removeAllViews();
        // The height keeps the 6.4:1 shape. For example, screenWidth 1080 gives 1080 / 6.4 =
        // 168.75, which rounds to 169 pixels.
        int height = Math.round(screenWidth / 6.4f);
        container.addView(unifiedBannerView, new ViewGroup.LayoutParams(screenWidth, height));
        UMADUtils.gdtBannerADRequest(activity, posID);
        // The view is already in the layout when loading starts, so the SDK fills it in place.
        unifiedBannerView.loadAD();
    }

    /**
     * Serves banners taller than 6.4:1 as a single native express ad at full width and automatic
     * height. Unlike the UnifiedBannerView path, listener.onSuccess is called only after an ad has
     * actually loaded.
     */
    private static void fetchBigBannerAD(final Activity activity, final ViewGroup container, final String posID, final int screenWidth, final float aspectRatio,
                                         final BannerADListener listener, final String ttCodeID, final String ksPosID) {
        if (activity == null || activity.isFinishing() || container == null || TextUtils.isEmpty(posID))
            return;

        // Same consent fallback as the thin banner: TT, then KS, then onError.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            if (!TextUtils.isEmpty(ttCodeID))
                TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, screenWidth, aspectRatio, listener, "", ksPosID);
            else if (!TextUtils.isEmpty(ksPosID))
                KSADUtils.loadBannerExpressAD(activity, container, ksPosID, screenWidth, aspectRatio, listener, ttCodeID, "");
            else if (listener != null) listener.onError();
            return;
        }

        GDTADManagerHolder.init();

        // Full width with automatic height lets the ad take whatever height its template needs
        // instead of a fixed ratio.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posID,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(final AdError error) {
                        LogUtils.e(error.getErrorCode(), error.getErrorMsg());
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The banner error event is reused for this native express path,
                                // so analytics does not separate the two banner shapes.
                                UMADUtils.gdtBannerADError(activity, posID, error.getErrorCode(), error.getErrorMsg());
                                if (!TextUtils.isEmpty(ttCodeID))
                                    TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, screenWidth, aspectRatio, listener, "", ksPosID);
                                else if (!TextUtils.isEmpty(ksPosID))
                                    KSADUtils.loadBannerExpressAD(activity, container, ksPosID, screenWidth, aspectRatio, listener, ttCodeID, "");
                                else if (listener != null) listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty list, a null first view, or a gone activity or
                                // container counts as a failure. It is reported with code 0 and
                                // the list's string form, then the fallback chain runs.
                                if (adList == null || adList.size() == 0
                                        || adList.get(0) == null
                                        || activity == null || activity.isFinishing() || container == null) {
                                    LogUtils.e("onADLoaded", adList, activity, container);
                                    UMADUtils.gdtBannerADError(activity, posID, 0, "adDataList = " + adList);
                                    if (!TextUtils.isEmpty(ttCodeID))
                                        TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, screenWidth, aspectRatio, listener, "", ksPosID);
                                    else if (!TextUtils.isEmpty(ksPosID))
                                        KSADUtils.loadBannerExpressAD(activity, container, ksPosID, screenWidth, aspectRatio, listener, ttCodeID, "");
                                    else if (listener != null) listener.onError();
                                    return;
                                }

                                UMADUtils.gdtBannerADReturn(activity, posID);

                                NativeExpressADView nativeExpressADView = adList.get(0);
                                // The listener receives a BannerADHolder wrapping the view before
                                // it is attached and rendered.
                                if (listener != null)
                                    listener.onSuccess(new BannerADHolder(nativeExpressADView));
                                if (DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG)
                                    nativeExpressADView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                                // The container is cleared, the view is added as match_parent by
                                // wrap_content, and then rendered. The render outcome arrives
                                // through onRenderSuccess or onRenderFail.
                                container.removeAllViews();
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                container.addView(nativeExpressADView, layoutParams);
                                nativeExpressADView.render();
                            }
                        });
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A render failure is reported with code 0 and a fixed message,
                                // then handled by the same TT, KS, onError chain as a load
                                // failure.
                                UMADUtils.gdtBannerADError(activity, posID, 0, "渲染广告失败");
                                if (!TextUtils.isEmpty(ttCodeID))
                                    TTADUtils.loadBannerExpressAD(activity, container, ttCodeID, 3, screenWidth, aspectRatio, listener, "", ksPosID);
                                else if (!TextUtils.isEmpty(ksPosID))
                                    KSADUtils.loadBannerExpressAD(activity, container, ksPosID, screenWidth, aspectRatio, listener, ttCodeID, "");
                                else if (listener != null) listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UMADUtils.gdtBannerADShow(activity, posID);
                            }
                        });
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UMADUtils.gdtBannerADClick(activity, posID);
                            }
                        });
                    }

                    @Override
                    public void onADClosed(final NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The container is cleared only while it and the activity are
                                // usable, but the view is destroyed in every case.
                                if (activity != null && !activity.isFinishing() && container != null)
                                    container.removeAllViews();
                                nativeExpressADView.destroy();
                            }
                        });
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    }
                });
        // The request is counted under banner analytics just before loading starts.
        UMADUtils.gdtBannerADRequest(activity, posID);
        nativeExpressAD.loadAD(1, getLoadAdParams("native_express"));
    }

    /**
     * Loads a GDT reward video and shows it as soon as it loads. Completing the reward reaches the
     * caller as listener.onReward(true).
     */
    public static void fetchRewardVideoAD(final Activity activity, final String posID, final RewardVideoADListener listener,
                                          final String ttCodeID, final String ksPosID) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(posID))
            return;

        // Same consent rule: TT when ttCodeID is set, else KS, else onError.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            if (!TextUtils.isEmpty(ttCodeID))
                TTADUtils.loadRewardVideoAD(activity, ttCodeID, listener, "", ksPosID);
            else if (!TextUtils.isEmpty(ksPosID))
                KSADUtils.loadRewardVideoAD(activity, ksPosID, listener, ttCodeID, "");
            else if (listener != null) listener.onError();
            return;
        }

        GDTADManagerHolder.init();

        RewardVideoADHolder rewardVideoADHolder = new RewardVideoADHolder();
        RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, posID, new com.qq.e.ads.rewardvideo.RewardVideoADListener() {

            @Override
            public void onADLoad() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A load that arrives after the activity finished is discarded without
                        // notifying the listener.
                        if (activity == null || activity.isFinishing()) {
                            rewardVideoADHolder.rewardVideoAD = null;
                            return;
                        }

                        UMADUtils.gdtRewardVideoADReturn(activity, posID);

                        // The holder is null if the ad was already shown or an error cleared it.
                        // Then the fallback chain runs instead.
                        if (rewardVideoADHolder.rewardVideoAD != null) {
                            if (DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG)
                                rewardVideoADHolder.rewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                            // A failure to show reaches the listener as onError.
                            try {
                                rewardVideoADHolder.rewardVideoAD.showAD(activity);
                            } catch (Exception e) {
                                if (listener != null) listener.onError();
                            }
                            // Cleared after showing or failing, so the same SDK object is never
                            // shown twice from this holder.
                            rewardVideoADHolder.rewardVideoAD = null;
                        } else if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadRewardVideoAD(activity, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadRewardVideoAD(activity, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                });
            }

            // Caching, showing, video completion and closing are not forwarded. The caller gets no
            // close callback from this path.
            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exposure is reported to analytics only.
                        UMADUtils.gdtRewardVideoADShow(activity, posID);
                    }
                });
            }

            @Override
            public void onReward(Map<String, Object> map) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reward is dropped if the activity finished before the UI-thread
                        // runnable ran.
                        if (activity == null || activity.isFinishing())
                            return;

                        // The reward map from the SDK is ignored, and the caller always receives
                        // true.
                        if (listener != null) listener.onReward(true);
                    }
                });
            }

            @Override
            public void onADClick() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clicks go only to analytics.
                        UMADUtils.gdtRewardVideoADClick(activity, posID);
                    }
                });
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
            }

            @Override
            public void onError(final AdError error) {
                LogUtils.e(error.getErrorCode(), error.getErrorMsg());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records the error, then clears the holder. Any onADLoad after an error
                        // therefore takes the fallback branch instead of showing the failed ad.
                        UMADUtils.gdtRewardVideoADError(activity, posID, error.getErrorCode(), error.getErrorMsg());
                        rewardVideoADHolder.rewardVideoAD = null;
                        if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadRewardVideoAD(activity, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadRewardVideoAD(activity, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                });
            }
        });
        // The order matters: params are set, the holder is filled, the request is counted, and
        // then the load starts. onADLoad relies on the holder already being set.
        rewardVideoAD.setLoadAdParams(getLoadAdParams("reward_video"));
        rewardVideoADHolder.rewardVideoAD = rewardVideoAD;
        UMADUtils.gdtRewardVideoADRequest(activity, posID);
        rewardVideoAD.loadAD();
    }

    /**
     * A single mutable field that bridges the RewardVideoAD into its own listener callbacks.
     */
    private static class RewardVideoADHolder {
        RewardVideoAD rewardVideoAD;
    }

    /**
     * Loads up to three native express ads into a list adapter, one after every itemsPerAD rows.
     * The adapter is required: a null adapter returns immediately, even without consent.
     */
    public static void fetchNativeExpressAD(final Activity activity, final String posID, final int adCount, final int itemsPerAD,
                                            final ADMultiItemQuickAdapter adapter, final NativeExpressADListener listener,
                                            final String ttCodeID, final String ksPosID) {
        // Each fallback passes adCount, itemsPerAD and the same adapter through, so TT or KS fills
        // the same list.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(posID) || adapter == null)
            return;

        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            if (!TextUtils.isEmpty(ttCodeID))
                TTADUtils.loadNativeExpressAD(activity, ttCodeID, adCount, itemsPerAD, adapter, listener, "", ksPosID);
            else if (!TextUtils.isEmpty(ksPosID))
                KSADUtils.loadNativeExpressAD(activity, ksPosID, adCount, itemsPerAD, adapter, listener, ttCodeID, "");
            else if (listener != null) listener.onError();
            return;
        }

        // Consent is checked before the adapter's loading flag, so the fallback loaders run
        // without this method ever setting that flag.
        GDTADManagerHolder.init();

        if (adapter != null) {
            // isLoadingAD blocks an overlapping request, and a false result from adapter.loadAD()
            // ends the call with no request. Once the flag is set, every result below clears it:
            // onNoAD, an empty result, and the end of a successful load.
            if (adapter.isLoadingAD() || !adapter.loadAD())
                return;

            adapter.setLoadingAD(true);
        }

        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posID,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(final AdError error) {
                        LogUtils.e(error.getErrorCode(), error.getErrorMsg());
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UMADUtils.gdtNativeExpressADError(activity, posID, error.getErrorCode(), error.getErrorMsg());
                                // The loading flag is released before handing the request to TT or
                                // KS.
                                if (adapter != null) adapter.setLoadingAD(false);
                                if (!TextUtils.isEmpty(ttCodeID))
                                    TTADUtils.loadNativeExpressAD(activity, ttCodeID, adCount, itemsPerAD, adapter, listener, "", ksPosID);
                                else if (!TextUtils.isEmpty(ksPosID))
                                    KSADUtils.loadNativeExpressAD(activity, ksPosID, adCount, itemsPerAD, adapter, listener, ttCodeID, "");
                                else if (listener != null) listener.onError();
                            }
                        });
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result or a finished activity is treated like no ad.
                                // The flag is cleared and the fallback chain runs, but no error
                                // event is recorded here, unlike the banner path.
                                if (adList == null || adList.size() == 0
                                        || activity == null || activity.isFinishing()) {
                                    LogUtils.e("onADLoaded", adList, activity);
                                    if (adapter != null) adapter.setLoadingAD(false);
                                    if (!TextUtils.isEmpty(ttCodeID))
                                        TTADUtils.loadNativeExpressAD(activity, ttCodeID, adCount, itemsPerAD, adapter, listener, "", ksPosID);
                                    else if (!TextUtils.isEmpty(ksPosID))
                                        KSADUtils.loadNativeExpressAD(activity, ksPosID, adCount, itemsPerAD, adapter, listener, ttCodeID, "");
                                    else if (listener != null) listener.onError();
                                    return;
                                }

                                UMADUtils.gdtNativeExpressADReturn(activity, posID);

                                // Null views are skipped. The loop stops at the first view for
                                // which adapter.loadAD() returns false, and later views are not
                                // placed through addADData.
                                for (NativeExpressADView nativeExpressADView : adList) {
                                    if (nativeExpressADView == null)
                                        continue;

                                    if (adapter != null && !adapter.loadAD())
                                        break;

                                    // The confirm listener is set per view before it enters the
                                    // adapter.
                                    if (DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG)
                                        nativeExpressADView.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);

                                    // Each view goes itemsPerAD + 1 rows after the previous ad.
                                    if (adapter != null)
                                        adapter.addADData(nativeExpressADView, itemsPerAD + 1);
                                }

                                if (adapter != null) {
                                    // The loading flag is cleared only after the adapter has
                                    // received the views, so a new request cannot start in the
                                    // middle of an update.
                                    adapter.addAllADData(adList);
                                    adapter.setLoadingAD(false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A render failure is only recorded. There is no fallback and the
                                // view stays in the adapter.
                                UMADUtils.gdtNativeExpressADError(activity, posID, 0, "渲染广告失败");
                            }
                        });
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Exposure and clicks go to analytics only;
                                // NativeExpressADListener is not called for them.
                                UMADUtils.gdtNativeExpressADShow(activity, posID);
                            }
                        });
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UMADUtils.gdtNativeExpressADClick(activity, posID);
                            }
                        });
                    }

                    @Override
                    public void onADClosed(final NativeExpressADView nativeExpressADView) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view is removed from the adapter only while the activity is
                                // alive, but it is destroyed in every case.
                                if (activity != null && !activity.isFinishing() && adapter != null)
                                    adapter.removeADData(nativeExpressADView);
                                nativeExpressADView.destroy();
                            }
                        });
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    }
                });
        // The request is counted before loading, in the same way as the other ad types.
        UMADUtils.gdtNativeExpressADRequest(activity, posID);
        // The count sent to the SDK is capped at three. For example, adCount 5 requests 3, adCount
        // 2 requests 2, and adCount 0 stays 0.
        nativeExpressAD.loadAD(Math.min(adCount, 3), getLoadAdParams("native_express"));
    }

    /**
     * Follows the interstitial flow, but loads with loadFullScreenAD, shows with showFullScreenAD,
     * tags the request "full_screen_interstitial" and records FullScreenVideo analytics events.
     * Fallbacks use the TT and KS full-screen video loaders.
     */
    public static void fetchFullScreenVideoAD(final Activity activity, final String posID, final InterstitialADListener listener,
                                              final String ttCodeID, final String ksPosID) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(posID))
            return;

        // Same consent rule: TT when ttCodeID is set, else KS, else onError.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            if (!TextUtils.isEmpty(ttCodeID))
                TTADUtils.loadFullScreenVideoAD(activity, ttCodeID, listener, "", ksPosID);
            else if (!TextUtils.isEmpty(ksPosID))
                KSADUtils.loadFullScreenVideoAD(activity, ksPosID, listener, ttCodeID, "");
            else if (listener != null) listener.onError();
            return;
        }

        GDTADManagerHolder.init();

        InterstitialADHolder interstitialADHolder = new InterstitialADHolder();
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(activity, posID, new UnifiedInterstitialADListener() {

            @Override
            public void onNoAD(final AdError adError) {
                LogUtils.e(adError.getErrorCode(), adError.getErrorMsg());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records the error, then falls back to TT, then KS, then onError.
                        UMADUtils.gdtFullScreenVideoADError(activity, posID, adError.getErrorCode(), adError.getErrorMsg());
                        if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadFullScreenVideoAD(activity, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadFullScreenVideoAD(activity, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                });
            }

            @Override
            public void onADReceive() {
                // The show is delayed by 100 ms on the UI thread, and the activity is checked
                // again inside the runnable.
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing())
                            return;

                        UMADUtils.gdtFullScreenVideoADReturn(activity, posID);

                        UnifiedInterstitialAD unifiedInterstitialAD = interstitialADHolder.getUnifiedInterstitialAD();
                        if (unifiedInterstitialAD != null) {
                            if (DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG)
                                unifiedInterstitialAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                            try {
                                unifiedInterstitialAD.showFullScreenAD(activity);
                            } catch (Exception e) {
                            }
                        } else if (!TextUtils.isEmpty(ttCodeID))
                            TTADUtils.loadFullScreenVideoAD(activity, ttCodeID, listener, "", ksPosID);
                        else if (!TextUtils.isEmpty(ksPosID))
                            KSADUtils.loadFullScreenVideoAD(activity, ksPosID, listener, ttCodeID, "");
                        else if (listener != null) listener.onError();
                    }
                }, 100);
            }

            // Caching, closing, opening and render results are not forwarded to the caller.
            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADExposure() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exposure is reported to analytics only.
                        UMADUtils.gdtFullScreenVideoADShow(activity, posID);
                    }
                });
            }

            @Override
            public void onADClicked() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clicks go only to analytics.
                        UMADUtils.gdtFullScreenVideoADClick(activity, posID);
                    }
                });
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onADOpened() {
            }
        });
        unifiedInterstitialAD.setLoadAdParams(getLoadAdParams("full_screen_interstitial"));
        interstitialADHolder.setUnifiedInterstitialAD(unifiedInterstitialAD);
        // onSuccess comes before loading, so the caller holds the InterstitialADHolder even if the
        // load later falls back to TT or KS.
        if (listener != null) listener.onSuccess(interstitialADHolder);
        UMADUtils.gdtFullScreenVideoADRequest(activity, posID);
        // The full-screen load variant is required for the showFullScreenAD call in onADReceive.
        unifiedInterstitialAD.loadFullScreenAD();
    }

}
