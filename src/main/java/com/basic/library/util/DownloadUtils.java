/*
 * Downloads an image by URL through Glide in a background IO task. It copies the image into an
 * Emoji folder under the app's external pictures directory, named by the URL's MD5. The activity's
 * loading dialog is shown before the task starts and dismissed when its result arrives. The result
 * is the saved file name, or null on any failure, and a toast reports either outcome.
 */
package com.basic.library.util;

import android.net.Uri;

import com.basic.library.basic.BasicActivity;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;

public class DownloadUtils {
    public static void downloadImage(final BasicActivity activity, final String url) {
        // A null activity is allowed; only the dialog steps are skipped.
        if (null != activity)
            activity.showLoadingDialog();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                // The application context is used, so the download follows the app's lifecycle
                // rather than the activity's.
                FutureTarget<File> future = Glide.with(Utils.getApp())
                        .downloadOnly()
                        .load(url)
                        .submit();
                try {
                    // Blocking on the future is acceptable because doInBackground runs on the IO
                    // pool; download errors surface as exceptions caught below.
                    File downloadedFile = future.get();
                    // The name is the url's MD5 plus the extension of its path, if it has one; for
                    // example, ".../a.png?w=1" gives "<md5>.png" and ".../image" gives "<md5>". A
                    // failed copy is reported as a failed download.
                    String extension = FileUtils.getFileExtension(Uri.parse(url).getPath());
                    String imageName = EncryptUtils.encryptMD5ToString(url) + (extension.isEmpty() ? "" : "." + extension);
                    if (!FileUtils.copy(downloadedFile, new File(PathUtils.getExternalAppPicturesPath() + File.separator + "Emoji", imageName)))
                        return null;
                    return imageName;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(String result) {
                if (null != result)
                    ToastUtils.showLong(result + " 已保存到 " + PathUtils.getExternalAppPicturesPath() + File.separator + "Emoji 文件夹");
                else
                    ToastUtils.showLong("下载失败");
                if (null != activity)
                    activity.dismissLoadingDialog();
            }
        });
    }
}
