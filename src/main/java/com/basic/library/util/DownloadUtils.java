package com.basic.library.util;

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
    /**
     * Fetches the image at url through Glide on an IO thread and copies it into the Emoji folder
     * under the app's external Pictures path. activity may be null. When it is not, the loading
     * dialog is shown here and dismissed in onSuccess.
     */
    public static void downloadImage(final BasicActivity activity, final String url) {
        if (null != activity)
            activity.showLoadingDialog();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                FutureTarget<File> future = Glide.with(Utils.getApp())
                        .downloadOnly()
                        .load(url)
                        .submit();
                try {
                    File parcel = future.get();
                    // The name is the url's MD5 plus everything from its last '.'; for example,
                    // ".../a.png" gives "<md5>.png". A url with no '.' throws here and is reported
                    // as a failed download.
                    String imageName = EncryptUtils.encryptMD5ToString(url) + url.substring(url.lastIndexOf("."));
                    FileUtils.copy(parcel, new File(PathUtils.getExternalAppPicturesPath() + File.separator + "Emoji", imageName));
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
