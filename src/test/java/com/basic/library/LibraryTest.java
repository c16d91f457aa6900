/*
 * Robolectric tests for the base library: the user statement screen and dialog, the base
 * activity's dialogs, permission groups, service helpers, screen scaling and accessibility
 * detection. Each test builds its own activity, or changes the Robolectric application's
 * permissions, settings or package manager, and then checks the outcome through shadows. The
 * statement tests rely on BasicApplication.initUM leaving the statement pending; agreeing in the
 * dialog clears it.
 */
package com.basic.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.basic.library.activity.UserStatementActivity;
import com.basic.library.basic.BasicActivity;
import com.basic.library.basic.BasicApplication;
import com.basic.library.util.AccessibilityUtils;
import com.basic.library.util.MultipleScreensAdapter;
import com.basic.library.util.PermissionUtils;
import com.basic.library.util.ServiceUtils;
import com.basic.library.view.dialog.UserStatementDialog;
import com.vellalor.app.service.BackgroundLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class LibraryTest {

    /**
     * Builds UserStatementActivity from its own start intent for the given document type and
     * returns the content TextView. Every call creates a fresh activity.
     */
    private TextView showStatement(int type) {
        UserStatementActivity activity = Robolectric.buildActivity(UserStatementActivity.class,
                UserStatementActivity.getStartActivityIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        return activity.findViewById(R.id.tv_content);
    }

    @Test
    public void userStatementShowsEachDocumentWithPlaceholdersReplaced() {
        // Expected openings for document types 0, 1 and 2, in that order, each compared with the
        // start of its text.
        String[] starts = {"测量工具箱由维拉洛科技有限公司（以下简称“维拉洛”）", "维拉洛科技有限公司（以下简称“维拉洛”）深知", "维拉洛科技有限公司重视儿童"};
        for (int type = 0; type < 3; type++) {
            String text = showStatement(type).getText().toString();
            assertTrue(text, text.startsWith(starts[type]));
            // No placeholder key may remain after names are filled in, and every document must end
            // with the same contact line.
            assertFalse(text.contains("app_name") || text.contains("company_name") || text.contains("company_short_name"));
            assertTrue(text.endsWith("联系我们：support@vellalor.com"));
        }
        TextView privacy = showStatement(UserStatementActivity.TYPE_PRIVACY_POLICY);
        SpannableString spans = new SpannableString(privacy.getText());
        ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
        // The privacy policy carries seven clickable spans. Clicking the first one starts a
        // chooser, and the view intent wrapped in its extra holds that link's address.
        assertEquals(7, links.length);
        links[0].onClick(privacy);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.umeng.com/page/policy", view.getDataString());
    }

    @Test
    public void statementDialogAgreeRunsInitUMThenListener() {
        BasicActivity activity = Robolectric.buildActivity(BasicActivity.class).setup().get();
        BasicApplication app = BasicApplication.getInstance();
        app.initUM("key", false);
        assertTrue(app.isShowUserStatement());
        // A one-element array lets the anonymous listener record a value, because captured locals
        // must be effectively final.
        boolean[] agreed = new boolean[1];
        UserStatementDialog dialog = new UserStatementDialog(activity);
        dialog.setOnClickListener(new UserStatementDialog.OnClickListener() {
            @Override
            public void onAgreeClick() {
                // Reading the flag inside the callback checks that agreement is already stored by
                // the time the listener is notified.
                agreed[0] = app.isAgreedPrivacyPolicy();
            }

            @Override
            public void onDisagreeClick() {
            }
        });
        dialog.showUserStatement();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
        assertFalse(app.isShowUserStatement());
    }

    @Test
    public void basicActivityShowsStatementOnResumeAndLoadingOnce() {
        // Calling initUM before the activity is built leaves the statement pending, so the
        // activity shows the statement dialog during setup.
        BasicApplication.getInstance().initUM("key", false);
        BasicActivity activity = Robolectric.buildActivity(BasicActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserStatementDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.showLoadingDialog();
        activity.showLoadingDialog();
        // The two shown dialogs are the statement and one loading dialog, so a second
        // showLoadingDialog adds nothing. dismissLoadingDialog then hides that latest dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        activity.dismissLoadingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionGroupsAreGrantedOnlyWhenAllTheirPermissionsAre() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and fine location are granted but coarse location is not. "LOCATION" therefore
        // fails until coarse is granted too, and "MICROPHONE" has nothing granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionUtils.isGranted("CAMERA"));
        assertFalse(PermissionUtils.isGranted("CAMERA", "LOCATION"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionUtils.isGranted("CAMERA", "LOCATION"));
        assertFalse(PermissionUtils.isGranted("MICROPHONE"));
    }

    @Test
    public void serviceUtilsStartsBindsAndStopsAServiceOfTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "com.vellalor.app.service.BackgroundLocationService";
        // The service is named by its class name string, and the started intent must resolve to
        // that component.
        ServiceUtils.startService(name);
        assertEquals(name, shadowOf(app).getNextStartedService().getComponent().getClassName());
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        ServiceUtils.bindService(name, connection, Context.BIND_AUTO_CREATE);
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(connection));
        ServiceUtils.unbindService(connection);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        // stopService answers true for the service just started and false for a name no component
        // has.
        assertTrue(ServiceUtils.stopService(name));
        assertFalse(ServiceUtils.stopService("no.such.Service"));

        // A service started in the foreground goes there even when another start or bind comes
        // before its start command, and a plain start after that does not.
        ServiceUtils.startForegroundService(name);
        ServiceUtils.bindService(name, connection, Context.BIND_AUTO_CREATE);
        // startCommand(0, 1) delivers a start command with flags 0 and start id 1. Afterwards the
        // shadow shows whether a foreground notification was posted.
        BackgroundLocationService service = Robolectric.buildService(BackgroundLocationService.class).startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ServiceUtils.startService(name);
        BackgroundLocationService plain = Robolectric.buildService(BackgroundLocationService.class).startCommand(0, 1).get();
        assertNull(shadowOf(plain).getLastForegroundNotification());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screensAdapterScalesOnceToA1080Design() {
        // The qualifiers give a 720 px width (360 dp at 2x), so against a 1080 px design the
        // factor is 2/3: 42 px text becomes 28 and 30 px padding becomes 20. The second scale call
        // must leave those values, so a view is scaled only once. A bottom padding of 1 and
        // getScaleValue(2) are expected to stay unchanged.
        MultipleScreensAdapter.init(RuntimeEnvironment.getApplication(), true);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
        view.setPadding(30, 30, 0, 1);
        MultipleScreensAdapter.scale(view);
        MultipleScreensAdapter.scale(view);
        assertEquals(28f, view.getTextSize(), 0.05f);
        assertEquals(20, view.getPaddingLeft());
        assertEquals(1, view.getPaddingBottom());
        assertEquals(2, MultipleScreensAdapter.getScaleValue(2));
    }

    @Test
    public void accessibilityServiceIsOnOnlyWhenEnabledAndListed() {
        Application app = RuntimeEnvironment.getApplication();
        // The entry is package/canonical class name, upper-cased and placed second in a
        // colon-separated list. It must still be found despite the case, yet reported off while
        // ACCESSIBILITY_ENABLED is 0.
        String entry = app.getPackageName() + "/" + LibraryTest.class.getCanonicalName();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a/b:" + entry.toUpperCase());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertFalse(AccessibilityUtils.isAccessibilitySettingsOn(app, LibraryTest.class));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(AccessibilityUtils.isAccessibilitySettingsOn(app, LibraryTest.class));
    }
}
