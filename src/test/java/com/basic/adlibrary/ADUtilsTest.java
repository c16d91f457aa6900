/*
 * Runs ADUtils end to end under Robolectric, with a main looper that the tests step forward by
 * hand through idle. Each test first fills ADControlUtils, either through control or through an
 * ADControlBean. It then loads ads through ADUtils and checks which platform answered, which views
 * were added and which listener calls arrived. The expected platform numbers pair 0 with the first
 * id argument (the tt ids) and 1 with the second (the gdt ids).
 */
package com.basic.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.basic.adlibrary.adapter.ADMultiItemQuickAdapter;
import com.basic.adlibrary.adapter.CommonBean;
import com.basic.adlibrary.bean.ADControlBean;
import com.basic.adlibrary.util.ADControlUtils;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.InterstitialADHolder;
import com.basic.adlibrary.util.InterstitialADListener;
import com.basic.adlibrary.util.NativeExpressADListener;
import com.basic.adlibrary.util.RewardVideoADListener;
import com.basic.adlibrary.util.SplashADListener;
import com.basic.library.basic.BasicApplication;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class ADUtilsTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        BasicApplication.getInstance().setAgreedPrivacyPolicy(true);
        // setup() drives the activity through create, start and resume, so views added to it are
        // attached to a window; tapOverlay's isAttachedToWindow check relies on this.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** The same platform order and ratio for all six kinds. */
    public static void control(String platforms, String ratio) {
        ADControlBean bean = new ADControlBean();
        bean.splashPlatform = bean.interstitialPlatform = bean.bannerPlatform = platforms;
        bean.rewardVideoPlatform = bean.nativeExpressPlatform = bean.fullScreenVideoPlatform = platforms;
        bean.splashControl = bean.interstitialControl = bean.bannerControl = ratio;
        bean.rewardVideoControl = bean.nativeExpressControl = bean.fullScreenVideoControl = ratio;
        ADControlUtils.initADControlData(bean);
    }

    /** Reward loads within 5 s (of the wall clock) of the last one are dropped; 0 lets the next through. */
    public static void allowRewardLoad() {
        try {
            // The field is private and static, so it is looked up by name through reflection and
            // set with a null target.
            java.lang.reflect.Field last = ADUtils.class.getDeclaredField("lastLoadRewardVideoADTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of letting the next reward load be
            // dropped.
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        // Runs every main-looper task due within the given time while advancing Robolectric's
        // clock; the tests call it between a load and the checks on its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the ad that shows over the activity, which closes it. */
    public static void tapOverlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad overlay is expected as the last child of the content view, above the test's own
        // container.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals("AD", ((TextView) overlay).getText().toString());
        overlay.performClick();
        assertFalse(overlay.isAttachedToWindow());
    }

    /**
     * Records the holder from onSuccess and sets an error flag from onError; the holder stays null
     * when no ad loads.
     */
    private static class Banner implements BannerADListener {
        BannerADHolder holder;
        boolean error;

        @Override
        public void onSuccess(BannerADHolder bannerADHolder) {
            holder = bannerADHolder;
        }

        @Override
        public void onError() {
            error = true;
        }
    }

    /**
     * onError is ignored here, so a failed load shows up as a null holder, and the getADPlatform
     * call then throws.
     */
    private static class Interstitial implements InterstitialADListener {
        InterstitialADHolder holder;

        @Override
        public void onSuccess(InterstitialADHolder interstitialADHolder) {
            holder = interstitialADHolder;
        }

        @Override
        public void onError() {
        }
    }

    @Test
    public void eachKindReachesItsListenerThroughADUtils() {
        // With order "0,1,2" and ratio "1", each load below is expected on platform 0, the tt id.
        control("0,1,2", "1");
        assertTrue(ADUtils.openAD());

        Banner banner = new Banner();
        ADUtils.loadBannerAD(activity, container, "tt-banner", "", "", 1080, 6.4f, banner);
        // After 100 ms of looper time the banner result must have arrived, with the banner view as
        // the container's only child.
        idle(100);
        assertEquals(0, banner.holder.getADPlatform());
        assertEquals(1, container.getChildCount());

        // Interstitial and full-screen video share one listener type; each is expected to show an
        // overlay that a tap closes.
        for (boolean fullScreen : new boolean[]{false, true}) {
            Interstitial interstitial = new Interstitial();
            if (fullScreen) {
                ADUtils.loadFullScreenVideoAD(activity, "tt-full", "", "", interstitial);
            } else {
                ADUtils.loadInterstitialAD(activity, "tt-inter", "", "", interstitial);
            }
            idle(200);
            assertEquals(0, interstitial.holder.getADPlatform());
            tapOverlay(activity);
        }

        // Reset first, so that the time of an earlier reward load can't cause this load to be
        // dropped.
        allowRewardLoad();
        boolean[] reward = new boolean[1];
        ADUtils.loadRewardVideoAD(activity, "tt-reward", "", "", new RewardVideoADListener() {
            @Override
            public void onReward(boolean isComplete) {
                reward[0] = isComplete;
            }

            @Override
            public void onError() {
            }
        });
        idle(200);
        tapOverlay(activity);
        // Closing the reward overlay is expected to report the video as complete.
        assertTrue(reward[0]);

        boolean[] dismissed = new boolean[1];
        FrameLayout splash = new FrameLayout(activity);
        container.addView(splash);
        ADUtils.loadSplashAD(activity, splash, "tt-splash", "", "", new SplashADListener() {
            @Override
            public void onADDismissed() {
                dismissed[0] = true;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onADClicked() {
            }
        });
        // After 100 ms the splash view is in place but not dismissed; onADDismissed is expected
        // only after a further 3000 ms.
        idle(100);
        assertEquals(1, splash.getChildCount());
        assertFalse(dismissed[0]);
        idle(3000);
        assertTrue(dismissed[0]);
    }

    @Test
    public void nativeExpressAdsGoAtTheirPositionsInTheList() throws Exception {
        control("0,1,2", "1");
        ADMultiItemQuickAdapter<String, BaseViewHolder> adapter = new ADMultiItemQuickAdapter<String, BaseViewHolder>(R.layout.recycler_item_data, 2) {
            @Override
            protected void bindViewHolder(BaseViewHolder holder, String item) {
            }
        };
        // The list holds seven data rows; ad rows are the CommonBean items whose getData is null.
        adapter.setList(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        ADUtils.loadNativeExpressAD(activity, "tt-native", "", "", 3, 2, adapter, () -> {
        });
        idle(100);
        List<CommonBean<String>> items = adapter.getData();
        StringBuilder kinds = new StringBuilder();
        for (CommonBean<String> item : items) {
            kinds.append(item.getData() == null ? "AD " : item.getData() + " ");
        }
        // Three ads are expected, each after two data rows, so the seventh data row comes after
        // the last ad.
        assertEquals("a b AD c d AD e f AD g ", kinds.toString());

        // Removing an ad, then a later one, takes each ad's own row.
        java.lang.reflect.Method adData = CommonBean.class.getDeclaredMethod("getADData");
        // getADData is private, so it is called through reflection to get the ad objects that
        // removeADData takes.
        adData.setAccessible(true);
        Object first = adData.invoke(items.get(2));
        Object second = adData.invoke(items.get(5));
        adapter.removeADData(first);
        // The first removal shifts the second ad from index 5 to 4, so removeADData has to find
        // each ad by object rather than by its old index; only the third ad remains.
        adapter.removeADData(second);
        kinds.setLength(0);
        for (CommonBean<String> item : adapter.getData()) {
            kinds.append(item.getData() == null ? "AD " : item.getData() + " ");
        }
        assertEquals("a b c d e f AD g ", kinds.toString());
    }

    @Test
    public void ratioPicksThePlatformByTheDaysShowCount() {
        // With ratio "11" and order 0,1,2, the three loads are expected on platforms 0, 1 and 0 in
        // turn.
        control("0,1,2", "11");
        int[] platforms = new int[3];
        for (int i = 0; i < 3; i++) {
            Banner banner = new Banner();
            ADUtils.loadBannerAD(activity, container, "tt-ratio", "gdt-ratio", "", 1080, 6.4f, banner);
            idle(100);
            platforms[i] = banner.holder.getADPlatform();
        }
        assertEquals("[0, 1, 0]", Arrays.toString(platforms));

        // The platform order moves GDT to the first place.
        control("1,0,2", "10");
        Banner banner = new Banner();
        ADUtils.loadBannerAD(activity, container, "tt-order", "gdt-order", "", 1080, 6.4f, banner);
        idle(100);
        assertEquals(1, banner.holder.getADPlatform());

        // A zero ratio shows no ad on any platform.
        control("0,1,2", "000");
        Banner none = new Banner();
        ADUtils.loadBannerAD(activity, container, "tt-zero", "gdt-zero", "", 1080, 6.4f, none);
        idle(100);
        // Only the absence of onSuccess is checked here; the test doesn't assert whether onError
        // ran.
        assertEquals(null, none.holder);
    }

    @Test
    public void anErrorFallsBackToTheNextPlatform() {
        control("0,1,2", "001");
        Banner banner = new Banner();
        // KS answers the id 0 with an error, and TT takes over.
        ADUtils.loadBannerAD(activity, container, "tt-fallback", "", "0", 1080, 6.4f, banner);
        idle(100);
        assertEquals(0, banner.holder.getADPlatform());

        Banner empty = new Banner();
        ADUtils.loadBannerAD(activity, container, "", "", "", 1080, 6.4f, empty);
        // This is checked without idling: with all three ids empty, onError is expected to run
        // during the call itself.
        assertTrue(empty.error);

        // A splash that its container can't take ends in onError.
        control("1,0,2", "1");
        boolean[] failed = new boolean[1];
        // ListView is an AdapterView, whose addView throws, so the splash can't be placed in it.
        ADUtils.loadSplashAD(activity, new ListView(activity), "", "gdt-splash", "", new SplashADListener() {
            @Override
            public void onADDismissed() {
            }

            @Override
            public void onError() {
                failed[0] = true;
            }

            @Override
            public void onADClicked() {
            }
        });
        idle(100);
        assertTrue(failed[0]);
    }

    @Test
    public void aChannelNamedInTheControlDataTurnsAdsOff() throws Exception {
        // The channel is the one that the manifest names.
        ADControlBean bean = new ADControlBean();
        bean.disableChannels = "oppo,XIAOMI";
        bean.versionName = "1.0.0,1.0.1";
        ADControlUtils.initADControlData(bean);
        // The expected result needs both the channel and the version to be listed; changing
        // versionName to "2.0.0" below turns ads back on.
        assertFalse(ADUtils.openAD());
        assertEquals(10, com.basic.adlibrary.util.ChannelUtils.getChannelID());

        bean.versionName = "2.0.0";
        ADControlUtils.initADControlData(bean);
        assertTrue(ADUtils.openAD());

        // A build that names its channel with capitals matches as well.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "XiaoMi");
        bean.versionName = "1.0.0";
        ADControlUtils.initADControlData(bean);
        assertFalse(ADUtils.openAD());
    }
}
