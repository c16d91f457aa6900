/*
 * Holds one loaded interstitial or full-screen video ad from the TT, GDT or KS loaders and records
 * its platform code. The code is -1 when empty, 0 for the TT types, 1 for GDT and 2 for the KS
 * types. Only the TT express ad and the GDT interstitial are kept, and destroy() releases them.
 */
package com.basic.adlibrary.util;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialADHolder {

    private int adPlatform = -1;
    private TTNativeExpressAd mTTNativeExpressAd;
    private UnifiedInterstitialAD mUnifiedInterstitialAD;

    public int getADPlatform() {
        return adPlatform;
    }

    public InterstitialADHolder() {
    }

    public InterstitialADHolder(TTNativeExpressAd mTTNativeExpressAd) {
        this.mTTNativeExpressAd = mTTNativeExpressAd;
        this.adPlatform = 0;
    }

    /**
     * Records platform 0 without keeping the video ad itself.
     */
    public InterstitialADHolder(TTFullScreenVideoAd mTTFullScreenVideoAd) {
        this.adPlatform = 0;
    }

    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return mUnifiedInterstitialAD;
    }

    public void setUnifiedInterstitialAD(UnifiedInterstitialAD mUnifiedInterstitialAD) {
        this.mUnifiedInterstitialAD = mUnifiedInterstitialAD;
        this.adPlatform = 1;
    }

    /**
     * Like the KS full-screen constructor below, this records platform 2 and keeps no reference.
     */
    public InterstitialADHolder(KsInterstitialAd ksInterstitialAd) {
        this.adPlatform = 2;
    }

    public InterstitialADHolder(KsFullScreenVideoAd ksFullScreenVideoAd) {
        this.adPlatform = 2;
    }

    public void destroy() {
        try {
            if (null != mTTNativeExpressAd) {
                mTTNativeExpressAd.destroy();
                mTTNativeExpressAd = null;
            }
        } catch (Exception e) {
        }

        // close() and destroy() share one try, so if close() throws, destroy() is skipped and the
        // field keeps its value.
        try {
            if (null != mUnifiedInterstitialAD) {
                mUnifiedInterstitialAD.close();
                mUnifiedInterstitialAD.destroy();
                mUnifiedInterstitialAD = null;
            }
        } catch (Exception e) {
        }
    }
}
