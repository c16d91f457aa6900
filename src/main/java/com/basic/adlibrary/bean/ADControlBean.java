/*
 * Plain data holder with no behaviour: a control code, a closeable flag, disabled channels and a
 * version name, then a platform string and a control string for each of six ad formats.
 */
package com.basic.adlibrary.bean;

public class ADControlBean {
    private String adControlCode;
    public int adCloseable;
    public String disableChannels;
    public String versionName;

    private String adPlatformCode;
    public String splashPlatform;
    public String splashControl;
    public String interstitialPlatform;
    public String interstitialControl;
    public String fullScreenVideoPlatform;
    public String fullScreenVideoControl;
    public String bannerPlatform;
    public String bannerControl;
    public String rewardVideoPlatform;
    public String rewardVideoControl;
    public String nativeExpressPlatform;
    public String nativeExpressControl;
}
