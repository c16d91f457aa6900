/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.interstitial2;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(com.qq.e.comm.util.AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
