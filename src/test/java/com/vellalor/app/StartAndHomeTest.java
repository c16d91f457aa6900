/*
 * Tests the way from the splash to the home screen and the mine screen. The cases cover the
 * privacy dialog's agree and disagree, each home entry, the statement dialog with its permission
 * request and interstitial, ad show events, back presses, and the mine links, dialogs and version
 * taps. nextStarted reads the application's queue of started activities, one intent per call.
 * adsOn puts ad control data in place and must run before any screen that should show ads is
 * built, while overlays counts ads by their AD label. Screens are driven by clicks on their views,
 * with main-looper time advanced through Phone.idle where the app delays work.
 */
package com.vellalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.library.activity.UserStatementActivity;
import com.basic.library.basic.BasicApplication;
import com.basic.library.view.dialog.FeedbackDialog;
import com.basic.library.view.dialog.PrivacyPolicyDialog;
import com.basic.library.view.dialog.UserStatementDialog;
import com.blankj.utilcode.util.SPStaticUtils;
import com.vellalor.app.activity.CompassActivity;
import com.vellalor.app.activity.DecibelMeterActivity;
import com.vellalor.app.activity.DistanceActivity;
import com.vellalor.app.activity.HangActivity;
import com.vellalor.app.activity.LevelActivity;
import com.vellalor.app.activity.MainActivity;
import com.vellalor.app.activity.MineActivity;
import com.vellalor.app.activity.ProtractorActivity;
import com.vellalor.app.activity.RulerActivity;
import com.vellalor.app.activity.SplashActivity;
import com.vellalor.app.view.VipDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * Application-wide, so starts from any activity land here; each call removes the intent it
     * returns.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Ads on from the control data, as the server gives it for this app. */
    private static void adsOn() {
        com.basic.adlibrary.bean.ADControlBean bean = new com.basic.adlibrary.bean.ADControlBean();
        // The same platform list and control value go to all four ad kinds, set through the
        // library's own init call.
        bean.splashPlatform = bean.interstitialPlatform = bean.bannerPlatform = bean.rewardVideoPlatform = "0,1,2";
        bean.splashControl = bean.interstitialControl = bean.bannerControl = bean.rewardVideoControl = "11";
        com.basic.adlibrary.util.ADControlUtils.initADControlData(bean);
    }

    /** The number of ads that show over the activity's content. */
    private static int overlays(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        // Only direct children of the content view count, and only a TextView whose text is
        // exactly AD; contentEquals compares styled text as plain characters.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "AD".contentEquals(((TextView) child).getText())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstRunAsksForPrivacyAndAgreeReachesHome() {
        // With no agreement stored, the splash opens the privacy dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Agreement is now stored, which is why the next start skips the dialog.
        assertTrue(BasicApplication.getInstance().isAgreedPrivacyPolicy());

        // The next start shows no privacy dialog but the splash ad, and goes on to the home screen
        // when the ad closes.
        adsOn();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 100 ms lets the splash ad attach to its container.
        Phone.idle(100);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.ad_container)).getChildCount());
        // Nothing is started while the ad shows; after 3500 ms more it has closed and the home
        // screen follows.
        assertNull(nextStarted());
        Phone.idle(3500);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void disagreeLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Leaving ends the process; here that ends in an exception instead of the test run.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // An empty permission check lets every other check pass, so only exit is stopped.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
            // Reached only if the tap returned without trying to exit.
            org.junit.Assert.fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored so the override does not outlive this test.
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two arrays pair by index, so an entry moved in one must move in the other.
        int[] entries = {R.id.ruler, R.id.protractor, R.id.distance, R.id.mine, R.id.hang, R.id.compass, R.id.level, R.id.decibel_meter};
        Class<?>[] screens = {RulerActivity.class, ProtractorActivity.class, DistanceActivity.class, MineActivity.class,
                HangActivity.class, CompassActivity.class, LevelActivity.class, DecibelMeterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // Read from the home activity's own queue, one start per click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void statementAgreementRequestsPermissionsThenShowsTheInterstitial() {
        adsOn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement instanceof UserStatementDialog);
        // Agreeing triggers the permission request, answered here with a grant; the explanation
        // shown first must contain the expected phrase.
        statement.findViewById(R.id.btn_agree).performClick();
        assertTrue(Phone.answerPermissionRequest(true).contains("手机状态权限、位置权限和读写存储权限"));
        Phone.idle(300);
        // The time of the request is stored as a positive long.
        assertTrue(SPStaticUtils.getLong("request_permission_time") > 0);
        // After 300 ms the interstitial sits over the content as one overlay.
        assertEquals(1, overlays(home));
    }

    @Test
    public void adShowEventsReloadTheInterstitialAndTheRewardVideo() {
        BasicApplication.getInstance().initUM("", false);
        adsOn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 300 ms lets the check dialog and the banner appear.
        Phone.idle(300);
        // With ads on, the security check runs, and this build's signature is not the release one.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof AlertDialog && check.isShowing());
        assertEquals("请前往官方渠道下载正版 APP", ((TextView) check.findViewById(android.R.id.message)).getText().toString());
        // The banner loads on the home screen.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ad_container)).getChildCount());
        // These are the overlay counts expected after each successive event; the pattern is tied
        // to event order, so events cannot be skipped or reordered.
        int[] expected = {1, 1, 0, 0, 1};
        for (int count = 0; count < expected.length; count++) {
            // Called before every event, not just once.
            com.basic.adlibrary.ADUtilsTest.allowRewardLoad();
            EventBus.getDefault().post(new ADShowEvent());
            Phone.idle(300);
            assertEquals("event " + count, expected[count], overlays(home));
            if (expected[count] == 1) {
                // A shown overlay is tapped away so the next count starts from none.
                com.basic.adlibrary.ADUtilsTest.tapOverlay(home);
            }
        }
    }

    @Test
    public void backTwiceLeavesForTheHomeScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        // The first back press starts nothing; only the second, with no looper time in between,
        // starts an intent in the home category.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void mineLinksDialogsAndVersionTaps() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        int[] links = {R.id.tv_user_agreement, R.id.tv_privacy_policy, R.id.tv_children_privacy_policy};
        for (int type = 0; type < links.length; type++) {
            mine.findViewById(links[type]).performClick();
            Intent document = nextStarted();
            assertEquals(UserStatementActivity.class.getName(), document.getComponent().getClassName());
            // The type extra equals the link's index, 0, 1 and 2 in the order of the links array.
            assertEquals(type, document.getIntExtra("type", -1));
        }

        mine.findViewById(R.id.tv_feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        // The copy button puts the support address on the clipboard as plain text.
        feedback.findViewById(R.id.tv_email_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@vellalor.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        mine.findViewById(R.id.tv_record).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        assertTrue(record instanceof VipDialog);
        record.findViewById(R.id.btn_confirm).performClick();
        // Confirm starts a chooser wrapping a view intent for the expected web address.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://beian.miit.gov.cn", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        assertEquals("1.0.0", ((TextView) mine.findViewById(R.id.tv_version)).getText().toString());
        View label = mine.findViewById(R.id.version_label);
        for (int tap = 1; tap <= 7; tap++) {
            // Reset before each tap so a toast counts only for that tap: taps 1 to 6 show nothing,
            // and tap 7 shows one.
            ShadowToast.reset();
            label.performClick();
            // 10 ms lets the toast queued by the tap show.
            Phone.idle(10);
            assertEquals("tap " + tap, tap == 7, ShadowToast.getLatestToast() != null);
        }
        // The toast's message view holds the version lines that the next two checks look for.
        TextView versions = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertTrue(versions.getText().toString(), versions.getText().toString().contains("GDT = stand-in 1.0"));
        assertTrue(versions.getText().toString(), versions.getText().toString().contains("Channel = xiaomi"));

        // With ads on, a page whose view is made anew (detached and attached again) shows the
        // banner in its new view, and a feedback dialog that was open goes with the old view.
        adsOn();
        // Set directly so this screen runs the agreed path without the dialog.
        BasicApplication.getInstance().setAgreedPrivacyPolicy(true);
        MineActivity withAds = Robolectric.buildActivity(MineActivity.class).setup().get();
        Phone.idle(100);
        Fragment page = withAds.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        withAds.findViewById(R.id.tv_feedback).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        // commitNow runs at once, so the check right after it sees the fragment detached with its
        // view gone.
        withAds.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        assertFalse(open.isShowing());
        // Attaching makes a new view, which after 100 ms holds one banner.
        withAds.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Phone.idle(100);
        assertEquals(1, ((ViewGroup) page.requireView().findViewById(R.id.ad_container)).getChildCount());
    }
}
