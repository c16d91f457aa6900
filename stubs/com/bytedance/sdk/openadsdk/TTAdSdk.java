/*
 * Stand-in for the TT (CSJ) ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager sManager;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sManager = new TTAdManager();
    }

    /** Start reports success, on the main thread. */
    public static void start(Callback callback) {
        adstandin.AdStandIn.post(() -> {
            if (sManager == null) {
                callback.fail(4000, "init first");
            } else {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
