/*
 * Checks the app's signing certificate and looks for debugging, showing a non-cancelable dialog
 * whose only button exits the app. securityCheck runs only when ads are enabled, compares the
 * joined SHA-1 signatures with a fixed value, and only on a match goes on to the debugger checks.
 * Those read the TracerPid line of the process status file and the debuggable flag once, then
 * start a background thread that polls every 300 ms. Dialogs are posted to the UI thread over the
 * top activity.
 */
package com.vellalor.app.util;

import android.content.pm.ApplicationInfo;
import android.os.Debug;

import androidx.appcompat.app.AlertDialog;

import com.basic.adlibrary.util.ADUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 调试相关
 */
public class DebuggerUtils {

    /**
     * APP 安全检查，防止被恶意篡改
     */
    public static void securityCheck() {
        if (!ADUtils.openAD()) return;
        List<String> signatures = AppUtils.getAppSignaturesSHA1();
        StringBuilder sb = new StringBuilder();
        // Signatures are concatenated with no separator, so an app with several signatures is
        // compared as one joined string.
        for (String item : signatures) {
            sb.append(item);
        }
        if (!"5D:56:B5:86:CF:CE:84:22:26:70:A8:6C:6A:20:50:7C:74:EB:C6:9B".equals(sb.toString())) {
            showExitDialog("请前往官方渠道下载正版 APP");
            return;
        }
        // Reached only when the signature matches; a mismatch returns right after its dialog.
        checkDebuggableInNotDebugModel();
    }

    /**
     * 验证非调试模式下调试是否开启
     */
    private static void checkDebuggableInNotDebugModel() {
        // 防止启动应用后直接开启调试
        if (isUnderTraced()) {
            showExitDialog("请断开调试，正确使用 APP");
            return;
        }
        if (isDebuggable()) {
            showExitDialog("请断开调试，正确使用 APP");
            return;
        }
        // The thread loops until a debugger is attached or the process is traced, then shows the
        // dialog and returns; if showing throws, the flag ends the loop.
        new Thread(() -> {
            boolean threadFlag = true;
            while (threadFlag) {
                try {
                    Thread.sleep(300);
                    if (!Debug.isDebuggerConnected() && !isUnderTraced()) {
                        continue;
                    }
                } catch (Exception e) {
                    // An interrupted sleep or a failed check just starts the next poll.
                    continue;
                }
                try {
                    showExitDialog("请断开调试，正确使用 APP");
                    return;
                } catch (Exception e) {
                    threadFlag = false;
                }
            }
        }, "SafeGuardThread").start();
    }

    /**
     * 是否正在被调试
     */
    private static boolean isUnderTraced() {
        try {
            // Reads this process's /proc status file, where a non-zero TracerPid value means
            // another process is tracing it.
            String pid = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
            File mFile = new File(pid);
            BufferedReader mReader = new BufferedReader(new FileReader(mFile));
            String line;
            while ((line = mReader.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] values = line.split(":");
                    // The line is split on the colon; any other number of parts, or a parse
                    // failure caught below, counts as not traced.
                    if (values.length == 2 && Integer.parseInt(values[1].trim()) != 0) {
                        return true;
                    }
                }
            }
            mReader.close();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 是否可调试
     */
    private static boolean isDebuggable() {
        try {
            ApplicationInfo info = Utils.getApp().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 弹框提示后，退出APP
     *
     * @param msg 信息
     */
    private static void showExitDialog(String msg) {
        // The top activity hosts the dialog, and setCancelable(false) leaves the confirm button,
        // which exits the app, as the only way to close it.
        ThreadUtils.runOnUiThread(() -> new AlertDialog.Builder(ActivityUtils.getTopActivity())
                .setMessage(msg).setCancelable(false).setPositiveButton("确认", ((dialog, which) -> AppUtils.exitApp())).create().show());
    }
}
