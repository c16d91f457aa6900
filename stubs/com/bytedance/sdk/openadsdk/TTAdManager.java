/*
 * Stand-in for the TT (CSJ) ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public String getSDKVersion() {
        return adstandin.AdStandIn.VERSION;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
