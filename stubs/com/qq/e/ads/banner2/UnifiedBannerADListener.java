/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.banner2;

public interface UnifiedBannerADListener {
    void onNoAD(com.qq.e.comm.util.AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
