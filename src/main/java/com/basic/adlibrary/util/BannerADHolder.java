/*
 * Holds one loaded banner from the TT, GDT or KS loaders and records which of them supplied it.
 * The platform code is -1 when empty, 0 for the TT express ad, 1 for either GDT view and 2 for a
 * KS feed ad. destroy() releases whichever view or ad is held.
 */
package com.basic.adlibrary.util;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

public class BannerADHolder {

    /**
     * Stays -1 only for the no-argument constructor; setUnifiedBannerView later overwrites it with
     * 1.
     */
    private int adPlatform = -1;
    private TTNativeExpressAd mTTNativeExpressAd;
    private UnifiedBannerView mUnifiedBannerView;
    private NativeExpressADView mNativeExpressADView;

    public int getADPlatform() {
        return adPlatform;
    }

    public BannerADHolder() {
    }

    public BannerADHolder(TTNativeExpressAd mTTNativeExpressAd) {
        this.mTTNativeExpressAd = mTTNativeExpressAd;
        this.adPlatform = 0;
    }

    public UnifiedBannerView getUnifiedBannerView() {
        return mUnifiedBannerView;
    }

    public void setUnifiedBannerView(UnifiedBannerView mUnifiedBannerView) {
        this.mUnifiedBannerView = mUnifiedBannerView;
        this.adPlatform = 1;
    }

    public BannerADHolder(NativeExpressADView mNativeExpressADView) {
        this.mNativeExpressADView = mNativeExpressADView;
        this.adPlatform = 1;
    }

    /**
     * Records platform 2 only. The KS ad is not stored, so destroy() has nothing to release for
     * it.
     */
    public BannerADHolder(KsFeedAd ksFeedAd) {
        this.adPlatform = 2;
    }

    /**
     * Each release runs in its own try, so a failure in one still lets the others run. Fields are
     * set to null afterwards, so a second call does nothing.
     */
    public void destroy() {
        try {
            if (null != mTTNativeExpressAd) {
                mTTNativeExpressAd.destroy();
                mTTNativeExpressAd = null;
            }
        } catch (Exception e) {
        }

        try {
            if (null != mUnifiedBannerView) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        } catch (Exception e) {
        }

        try {
            if (null != mNativeExpressADView) {
                mNativeExpressADView.destroy();
                mNativeExpressADView = null;
            }
        } catch (Exception e) {
        }
    }
}
