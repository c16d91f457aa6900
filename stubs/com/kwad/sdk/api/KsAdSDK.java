/*
 * Stand-in for the KS ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.kwad.sdk.api;

import android.content.Context;

import adstandin.AdStandIn;

/** Init and start report success on the main thread. */
public class KsAdSDK {
    private static SdkConfig sConfig;
    private static KsLoadManager sLoadManager;

    public static void init(Context context, SdkConfig config) {
        sConfig = config;
        sLoadManager = new KsLoadManager(context);
        if (config.initCallback != null) {
            AdStandIn.post(config.initCallback::onSuccess);
        }
    }

    public static void start() {
        if (sConfig != null && sConfig.startCallback != null) {
            AdStandIn.post(sConfig.startCallback::onSuccess);
        }
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }

    public static String getSDKVersion() {
        return AdStandIn.VERSION;
    }
}
