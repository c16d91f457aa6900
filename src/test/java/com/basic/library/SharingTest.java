/*
 * Robolectric tests for the share and image download helpers, the common dialog and the signed
 * news request. The image tests write a 4 by 4 PNG into the cache directory and pass its file URI,
 * so no network is used. waitFor then polls until loading, which finishes on other threads, has
 * posted its result to the main looper.
 */
package com.basic.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.basic.bdlibrary.util.NewsUtils;
import com.basic.library.basic.BasicActivity;
import com.basic.library.basic.BasicApplication;
import com.basic.library.util.DownloadUtils;
import com.basic.library.util.ShareUtils;
import com.basic.library.view.dialog.CommonDialog;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class SharingTest {

    private static File image() throws Exception {
        // Every call rewrites the same picture.png, which lets the download test create it again
        // after renaming the first copy.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Glide loads on its own threads and answers on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s in nanoseconds; each round sleeps 20 ms and then runs the main
        // looper's pending tasks. met holds the latest check, so the condition is evaluated at
        // least once and the assertion uses its final value.
        long deadline = System.nanoTime() + 10_000_000_000L;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.nanoTime() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(met);
    }

    @Test
    public void shareNeedsTheTargetAppThenSendsTheDownloadedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        String path = image().toURI().toString();
        ShareUtils.shareQQFriend(path);
        // While the target app is not installed, the share starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The second share needs three things: the target package installed, storage permissions
        // granted, and a chooser activity that answers ACTION_CHOOSER.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's own chooser, which the share goes through.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choose);
        ShareUtils.shareQQFriend(path);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The started intent is the chooser, and its extra holds the ACTION_SEND aimed at the
        // target app's jump activity.
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", send.getComponent().getClassName());
    }

    @Test
    public void downloadSavesTheImageUnderItsMd5Name() throws Exception {
        BasicActivity activity = Robolectric.buildActivity(BasicActivity.class).setup().get();
        String url = image().toURI().toString();
        DownloadUtils.downloadImage(activity, url);
        // Images are saved in the Emoji folder under the external pictures path, named by the MD5
        // hex of the full URL plus ".png". The test waits first for the file and then for the
        // loading dialog to close.
        File saved = new File(PathUtils.getExternalAppPicturesPath() + File.separator + "Emoji",
                EncryptUtils.encryptMD5ToString(url) + ".png");
        waitFor(saved::exists);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A path with no extension gives a name with none, in the same folder.
        File plain = new File(image().getParentFile(), "picture");
        // image() creates picture.png again, which is then renamed to a name with no extension.
        assertTrue(image().renameTo(plain));
        String plainUrl = plain.toURI().toString();
        DownloadUtils.downloadImage(activity, plainUrl);
        waitFor(new File(saved.getParentFile(), EncryptUtils.encryptMD5ToString(plainUrl))::exists);
    }

    @Test
    public void commonDialogKeepsItsContentFrameAndCannotBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show();
        // The root view must keep the id android.R.id.content, and the dialog must not be
        // cancellable.
        assertEquals(android.R.id.content, dialog.getRootView().getId());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void newsRequestIsSignedForItsChannelAndPage() {
        ShadowLog.clear();
        // The app turns the log off; the request shows only in the log.
        com.blankj.utilcode.util.LogUtils.getConfig().setLogSwitch(true);
        NewsUtils.getNewsData(2, 1013);
        // The log splits a long message into parts.
        String request = ShadowLog.getLogs().stream().map(log -> log.msg).reduce("", String::concat);
        assertTrue(request, request.contains("\"pageIndex\":2") && request.contains("\"channelIds\":[1013]"));
        assertTrue(request, request.contains("\"signature\":\""));
    }
}
