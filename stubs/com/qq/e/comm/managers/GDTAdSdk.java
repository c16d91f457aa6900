/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.comm.managers;

import android.content.Context;

import adstandin.AdStandIn;

public class GDTAdSdk {
    private static String sAppId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        sAppId = appId;
    }

    /** Start reports success on the main thread once init has run. */
    public static void start(OnStartListener listener) {
        AdStandIn.post(() -> {
            if (sAppId == null) {
                listener.onStartFailed(new IllegalStateException("init first"));
            } else {
                listener.onStartSuccess();
            }
        });
    }
}
