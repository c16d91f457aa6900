/*
 * Robolectric tests that build the ad demo screens, the ad test screen, a native unified screen, a
 * news fragment and the lantern view, then check what each one shows. An ad counts as shown when a
 * TextView whose text is exactly "AD" appears somewhere in the view tree; countAds walks the tree
 * recursively to find them. setUp runs before every test and applies the same privacy flag and
 * ADUtilsTest settings, so each test starts from one ad configuration. Tests may override that
 * configuration, as the button test does for each click. Asynchronous loading is given time with
 * ADUtilsTest.idle before any assertion.
 */
package com.basic.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.adlibrary.demo.ADTest;
import com.basic.adlibrary.demo.BannerADDemo;
import com.basic.adlibrary.demo.InterstitialADDemo;
import com.basic.adlibrary.demo.NativeExpressADListDemo;
import com.basic.adlibrary.demo.RewardVideoADDemo;
import com.basic.adlibrary.demo.SplashADDemo;
import com.basic.adlibrary.util.UMADUtils;
import com.basic.adlibrary.view.LanternAnimView;
import com.basic.bdlibrary.cpu.NewsFragment;
import com.basic.gdtlibrary.activity.NativeUnifiedADActivity;
import com.basic.library.basic.BasicApplication;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class AdScreensTest {

    @Before
    public void setUp() {
        BasicApplication.getInstance().setAgreedPrivacyPolicy(true);
        // This is the default for every test; adTestButtonsLoadTheirKind calls control again
        // before each click with its own second argument.
        ADUtilsTest.control("0,1,2", "111");
        ADUtilsTest.allowRewardLoad();
    }

    /**
     * Counts depth first the labels reading exactly "AD" under view. A matching TextView gives 1,
     * a ViewGroup gives the sum over its children, and anything else gives 0. For example, a
     * layout holding a banner label and a list item that has its own label gives 2. contentEquals
     * compares the CharSequence, so the text matches even when it is spanned.
     */
    private static int countAds(View view) {
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countAds(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void demoScreensShowTheirAd() {
        // Each demo activity runs through setup (create, start and resume) and then gets time to
        // load. When no label is found under its decor view, the failure message is the demo's
        // simple name.
        Class<?>[] demos = {BannerADDemo.class, SplashADDemo.class, InterstitialADDemo.class,
                RewardVideoADDemo.class, NativeExpressADListDemo.class};
        for (Class<?> demo : demos) {
            // buildActivity needs a Class<Activity>, but the array holds Class<?>, so each entry
            // is cast.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) demo).setup().get();
            ADUtilsTest.idle(300);
            assertTrue(demo.getSimpleName(), countAds(activity.getWindow().getDecorView()) > 0);
        }
    }

    @Test
    public void adTestButtonsLoadTheirKind() {
        ADTest activity = Robolectric.buildActivity(ADTest.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup splash = activity.findViewById(R.id.splash_ad_container);
        ViewGroup banner = activity.findViewById(R.id.ad_container);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each kind is clicked once for each of the three platforms, 18 clicks in all. The button
        // id is looked up by name, so kind "banner" on platform "gdt" resolves
        // btn_load_banner_ad_gdt.
        String[] kinds = {"splash", "interstitial", "banner", "reward_video", "native_express", "full_screen_video"};
        for (String kind : kinds) {
            String[] ratios = {"100", "010", "001"};
            String[] platforms = {"tt", "gdt", "ks"};
            for (int p = 0; p < 3; p++) {
                String platform = platforms[p];
                // The string at index p goes with the platform at index p: tt runs with "100", gdt
                // with "010" and ks with "001".
                ADUtilsTest.control("0,1,2", ratios[p]);
                String name = "btn_load_" + kind + "_ad_" + platform;
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                // Emptying the banner container and recording the content child count before the
                // click means each check sees only what this click added.
                banner.removeAllViews();
                int children = content.getChildCount();
                ADUtilsTest.allowRewardLoad();
                // Clearing the log means the full screen video check can only match an event
                // logged by this click.
                ShadowLog.clear();
                activity.findViewById(id).performClick();
                ADUtilsTest.idle(300);
                switch (kind) {
                    case "splash":
                        // A splash ad must place exactly one label in its container, and after a
                        // longer idle the container must be hidden.
                        assertEquals(name, 1, countAds(splash));
                        ADUtilsTest.idle(3000);
                        assertEquals(name, View.GONE, splash.getVisibility());
                        break;
                    case "banner":
                        assertEquals(name, 1, countAds(banner));
                        break;
                    case "native_express":
                        // Native express ads are the adapter entries whose data is null; the click
                        // must have added at least one.
                        long ads = ((com.basic.adlibrary.adapter.ADMultiItemQuickAdapter<?, ?>) list.getAdapter()).getData()
                                .stream().filter(item -> item.getData() == null).count();
                        assertTrue(name, ads > 0);
                        break;
                    case "full_screen_video":
                        String shown = platform + "_full_screen_video_ad_show";
                        assertTrue(name, ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.startsWith(shown)));
                        // Falls through: it shows over the activity as the others do.
                    default:
                        // Interstitial, reward video and full screen video ads each add one view
                        // over the content. The overlay is then tapped before the next click,
                        // which records its child count again.
                        assertEquals(name, children + 1, content.getChildCount());
                        ADUtilsTest.tapOverlay(activity);
                }
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adTestColumnsFitTheScreen() {
        ADTest activity = Robolectric.buildActivity(ADTest.class).setup().get();
        View lastColumn = activity.findViewById(R.id.btn_load_full_screen_video_ad_ks);
        int[] at = new int[2];
        lastColumn.getLocationInWindow(at);
        assertTrue(at[0] + lastColumn.getWidth() <= activity.getWindow().getDecorView().getWidth());
    }

    @Test
    public void nativeUnifiedScreenAnimatesItsArrow() {
        NativeUnifiedADActivity activity = Robolectric.buildActivity(NativeUnifiedADActivity.class).setup().get();
        activity.startArrowAnim();
        assertNotNull(activity.findViewById(R.id.arrow_up).getAnimation());
        // The ripple behind the action grows frame by frame while it runs.
        com.basic.adlibrary.view.RippleView ripple = activity.findViewById(R.id.ripple_view);
        // The radius is sampled before the ripple starts, so growth over the 500 idle is measured
        // against its starting value.
        int before = rippleRadius(ripple);
        ripple.startAnimation();
        ADUtilsTest.idle(500);
        assertTrue(rippleRadius(ripple) > before);
        activity.finish();
    }

    /**
     * Reads by reflection the private "radius" of the object held in the view's private "ripple"
     * field. Any reflective failure is rethrown as an AssertionError, so the test fails instead of
     * erroring.
     */
    private static int rippleRadius(View ripple) {
        try {
            java.lang.reflect.Field circle = ripple.getClass().getDeclaredField("ripple");
            circle.setAccessible(true);
            Object state = circle.get(ripple);
            java.lang.reflect.Field radius = state.getClass().getDeclaredField("radius");
            radius.setAccessible(true);
            return ((Number) radius.get(state)).intValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newsFragmentMakesATabPerChannel() {
        // The channel list is stored as a single-quoted JSON string before the fragment is
        // created. Two entries give two tabs in list order, so the second tab shows the second
        // name.
        SPStaticUtils.put("channels", "[{'channelName':'科技','channelID':1013},{'channelName':'体育','channelID':1002}]");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        NewsFragment fragment = NewsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ADUtilsTest.idle(100);
        TabLayout tabs = fragment.getView().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("体育", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // The fragment is expected not to consume the back key in this state.
        assertFalse(fragment.onKeyDown(android.view.KeyEvent.KEYCODE_BACK));

        // A changed channel list shows its own pages once the screen comes back.
        SPStaticUtils.put("channels", "[{'channelName':'财经','channelID':1006}]");
        // Pausing and resuming the host must make the fragment pick up the new list: one tab and
        // one child page, whose channel_id argument is 1006.
        controller.pause().resume();
        ADUtilsTest.idle(100);
        assertEquals(1, tabs.getTabCount());
        List<Fragment> pages = fragment.getChildFragmentManager().getFragments();
        assertEquals(1, pages.size());
        assertEquals(1006, pages.get(0).requireArguments().getInt("channel_id"));
    }

    @Test
    public void lanternViewDrawsBothStyles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each style is drawn onto a 600 by 300 bitmap between startAnim and stopAnim, so drawing
        // while the animation runs must not throw. The lantern style must end with a
        // GradientDrawable background and the neon style with a ColorDrawable.
        for (int style : new int[]{LanternAnimView.STYLE_LANTERN, LanternAnimView.STYLE_NEON}) {
            LanternAnimView view = new LanternAnimView(activity);
            view.setStyleForPadding(style);
            view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 600, 300);
            view.startAnim();
            view.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
            view.stopAnim();
            assertEquals(style == LanternAnimView.STYLE_LANTERN ? GradientDrawable.class : ColorDrawable.class,
                    view.getBackground().getClass());
        }
    }

    @Test
    public void adEventsCarryTheIdAndSkipAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
        // A request with an empty id must log nothing. The error call logs one message that
        // combines the id, the code and the text, so exactly one entry carries the MobclickAgent
        // tag.
        UMADUtils.ttSplashADRequest(activity, "");
        UMADUtils.ttSplashADError(activity, "887", 20001, "timeout");
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").size());
        assertEquals("tt_splash_ad_error {ad_id=887，错误码 20001，timeout}", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
    }
}
