/*
 * Initializes the GDT ad SDK once per process, and only after the user has accepted the privacy
 * policy. Both init overloads go through doInit, which the static sInit flag guards. The
 * directDownload choice is stored statically and applied only when initialization actually runs,
 * so a value passed after a successful init has no effect. sInit is set before the SDK start
 * completes and cleared if start fails, so a later call can retry.
 */
package com.basic.gdtlibrary;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.basic.gdtlibrary.util.DownloadConfirmHelper;
import com.basic.library.basic.BasicApplication;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class GDTADManagerHolder {

    private static boolean sInit;
    private static boolean sDirectDownload;

    /**
     * Uses the application context and the download mode set earlier, false by default, which
     * keeps the confirmation dialog on.
     */
    public static void init() {
        if (!sInit) {
            doInit(Utils.getApp());
        }
    }

    public static void init(Context context, boolean directDownload) {
        sDirectDownload = directDownload;
        doInit(context);
    }

    private static void doInit(Context context) {
        if (sInit) return;
        // Without consent nothing is initialized and sInit stays false, so a later call can still
        // succeed.
        if (BasicApplication.getInstance().isAgreedPrivacyPolicy()) {
            configureWebView(context);
            sInit = true;
            //是否显示确认下载提示框
            DownloadConfirmHelper.SHOW_DOWNLOAD_CONFIRM_DIALOG = !sDirectDownload;
            //设置渠道ID
            GlobalSetting.setChannel(1);
            //设置是否允许展示第三方广告 ADN 回流数据
            GlobalSetting.setEnableMediationTool(true);
            //是否允许收集应用安装状态
            GlobalSetting.setEnableCollectAppInstallStatus(true);
            //初始化sdk，但不启动广告
            GDTAdSdk.initWithoutStart(context, "YOUR_GDT_APP_ID");
            //启动广告接口
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    sInit = true;
                    //广点通初始化成功，现在可以加载广告了
                }

                @Override
                public void onStartFailed(Exception e) {
                    LogUtils.e("gdt onStartFailed:", e.toString());
                    sInit = false;
                }
            });
        }
    }

    /**
     * 解决Android9.0及以上版本多进程使用WebView报错问题
     */
    private static void configureWebView(Context context) {
        // Secondary processes get a WebView data directory suffix named after the process, while
        // the main process keeps the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
