package com.basic.gdtlibrary.util;

import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Asks the user to confirm an app download before it goes on; GDTADManagerHolder switches the
 * dialog on for channels that don't download directly.
 */
public class DownloadConfirmHelper {

    public static boolean SHOW_DOWNLOAD_CONFIRM_DIALOG = true;

    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, scenes, infoUrl, callBack) -> {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("下载确认")
                .setMessage("即将下载应用，是否继续？")
                .setPositiveButton("下载", (dialog, which) -> callBack.onConfirm())
                .setNegativeButton("取消", (dialog, which) -> callBack.onCancel())
                .setOnCancelListener(dialog -> callBack.onCancel())
                .show();
    };
}
