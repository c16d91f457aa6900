/*
 * Starts the KsAdSDK at most once per process and hands out its load manager. Both get() and
 * init() go through doInit, which is guarded by the static sInit flag. The SDK's init and start
 * callbacks write that flag back, so a reported failure lets the next get() try again. The config
 * sends every device-data question to KSUserDataObtainController.
 */
package com.basic.kslibrary;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.SdkConfig;

public class KSAdManagerHolder {
    private static boolean sInit;
    private static boolean sDirectDownload;

    public static KsLoadManager get() {
        // Without an earlier init() call, this path uses the application context from Utils and
        // turns debug off.
        if (!sInit) {
            doInit(Utils.getApp(), false);
        }
        return KsAdSDK.getLoadManager();
    }

    public static void init(Context context, boolean isDebug, boolean directDownload) {
        sDirectDownload = directDownload;
        doInit(context, isDebug);
    }

    private static void doInit(Context context, boolean isDebug) {
        if (!sInit) {
            // The flag is set before the SDK calls, so a second doInit does not repeat them; the
            // callbacks below can clear it again.
            sInit = true;
            KsAdSDK.init(context, buildConfig(isDebug));
            KsAdSDK.start();
        }
    }

    private static SdkConfig buildConfig(boolean isDebug) {
        SdkConfig.Builder builder = new SdkConfig.Builder();
        builder.appId("YOUR_KS_APP_ID");
        builder.appName("分贝测量仪");
        builder.showNotification(true);
        builder.debug(isDebug);
        builder.customController(KSUserDataObtainController.getInstance());
        // Both callbacks copy the SDK result into sInit: a failure sets it to false, so the next
        // get() runs doInit again.
        builder.setInitCallback(new KsInitCallback() {
            @Override
            public void onSuccess() {
                sInit = true;
            }

            @Override
            public void onFail(int code, String msg) {
                sInit = false;
            }
        });
        builder.setStartCallback(new KsInitCallback() {
            @Override
            public void onSuccess() {
                sInit = true;
            }

            @Override
            public void onFail(int code, String msg) {
                sInit = false;
            }
        });
        return builder.build();
    }

}
