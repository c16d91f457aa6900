/*
 * Starts the TT ad SDK either on request or lazily, and hands out its ad manager. init records the
 * download setting and then starts the SDK. get starts it with the application context and debug
 * off if it hasn't been started. buildConfig reads sDirectDownload, so init's setting only takes
 * effect when init runs before any get that starts the SDK.
 */
package com.basic.ttlibrary;

import android.content.Context;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the TT ad SDK at most once per process. sInit means init and start were attempted and
 * have not reported failure.
 */
public class TTAdManagerHolder {

    private static boolean sInit;
    private static boolean sDirectDownload;

    public static TTAdManager get() {
        if (!sInit) {
            doInit(Utils.getApp(), false);
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, boolean isDebug, boolean directDownload) {
        sDirectDownload = directDownload;
        doInit(context, isDebug);
    }

    private static void doInit(Context context, boolean isDebug) {
        if (!sInit) {
            // The flag is set before init and start, so a call that arrives before the callback
            // sees it set and skips the start.
            sInit = true;
            TTAdSdk.init(context, buildConfig(isDebug));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    sInit = true;
                }

                @Override
                public void fail(int code, String msg) {
                    // Clearing the flag on failure makes the next get try init and start again.
                    sInit = false;
                }
            });
        }
    }

    private static TTAdConfig buildConfig(boolean isDebug) {
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .appName("分贝测量仪")
                .debug(isDebug)
                // 直接下载的渠道在任何网络下都直接下载，其他渠道下载前先确认
                .directDownloadNetworkType(sDirectDownload
                        ? new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE} : new int[0])
                .build();
    }
}
