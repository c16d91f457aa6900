/*
 * Shares an image given by a path or URL with one of two messaging apps, and builds chooser
 * intents for opening local audio, video and image files. A share checks that the target package
 * is installed, then requests storage permission. It then fetches the image through Glide on an IO
 * thread and starts an explicit ACTION_SEND wrapped in a chooser. The int state carried along this
 * path picks the target: 1 is the app checked in shareQQFriend, and any other value is the one
 * checked in shareWeChatFriend.
 */
package com.basic.library.util;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;

public class ShareUtils {

    /***************
     * 分享给微信好友
     ***************/
    public static void shareWeChatFriend(String filePath) {
        // A missing app shows a toast and stops before any permission prompt or download.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showLong("请先安装微信！");
            return;
        }
        // State 0 sends the final intent to the ShareImgUI component in shareImage.
        checkPermission(filePath, 0);
    }

    /***************
     * 分享给QQ好友
     ***************/
    public static void shareQQFriend(String filePath) {
        if (!AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            ToastUtils.showLong("请先安装QQ！");
            return;
        }
        // State 1 sends the final intent to the JumpActivity component in shareImage.
        checkPermission(filePath, 1);
    }

    /***************
     * 检查权限
     ***************/
    private static void checkPermission(String filePath, int state) {
        // Nothing is downloaded until the user grants the storage group, and a denial only shows a
        // toast.
        PermissionUtils
                .permission("STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        downloadImage(filePath, state);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("请授予读取存储权限！");
                    }
                })
                .request();
    }

    /***************
     * 获取图片文件
     ***************/
    private static void downloadImage(String filePath, int state) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() {
                // downloadOnly makes Glide hand back a File from its disk cache rather than a
                // decoded image, so filePath may be anything Glide can load.
                FutureTarget<File> target = Glide.with(Utils.getApp())
                        .downloadOnly()
                        .load(filePath)
                        .submit();
                try {
                    // get blocks this IO thread until the load finishes. Any failure or
                    // interruption becomes null, which onSuccess turns into a failure toast.
                    return target.get();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(File result) {
                if (result != null) {
                    shareImage(result, state);
                } else {
                    ToastUtils.showLong("分享失败！");
                }
            }
        });
    }

    /***************
     * 分享图片
     ***************/
    private static void shareImage(File file, int state) {
        // Only state 1 picks JumpActivity, while 0 and every other value fall through to
        // ShareImgUI.
        ActivityUtils.startActivity(getShareImageIntent(file, state == 1 ? new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                : new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")));
    }

    private static Intent getShareImageIntent(File file, ComponentName name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // UriUtils.file2Uri turns the file into a Uri before it is attached as EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file));
        intent.setType("image/*");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the component makes the send explicit, so the chooser built next wraps one fixed
        // target and has an empty title.
        intent.setComponent(name);
        return Intent.createChooser(intent, "");
    }

    /***************
     * 打开语音文件
     ***************/
    public static Intent getOpenAudioIntent(File file) {
        // The intent is returned without being started, and the caller passes it to startActivity.
        return getOpenUriIntent(UriUtils.file2Uri(file), "audio/*");
    }

    /***************
     * 打开视频文件
     ***************/
    public static Intent getOpenVideoIntent(File file) {
        return getOpenUriIntent(UriUtils.file2Uri(file), "video/*");
    }

    /***************
     * 打开图片文件
     ***************/
    public static Intent getOpenImageIntent(File file) {
        return getOpenUriIntent(UriUtils.file2Uri(file), "image/*");
    }

    /***************
     * 打开文件
     ***************/
    private static Intent getOpenUriIntent(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // setFlags replaces any earlier flags, so it has to come before addFlags, or
        // FLAG_ACTIVITY_NEW_TASK would be lost. On API 24 and later the read grant lets the chosen
        // viewer open the Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is titled 打开文件 and lists the apps that can view the given MIME type.
        return Intent.createChooser(intent, "打开文件");
    }
}
