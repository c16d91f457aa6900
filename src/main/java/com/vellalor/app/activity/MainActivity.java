/*
 * Home screen: eight tiles each launch another screen, and the activity manages banner,
 * interstitial and reward-video ads around them. It registers on EventBus in onCreate and
 * unregisters in onDestroy. onADShowEvent receives the ADShowEvent that screens such as
 * HangActivity and LevelActivity post on Back, and uses a running count to pick which ad to load.
 * The user-statement listener decides whether to request phone, location and storage permissions
 * before the first interstitial, keeping the last request time in shared preferences. Back needs a
 * double press and then opens the device home screen instead of finishing.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.adlibrary.util.InterstitialADHolder;
import com.basic.adlibrary.util.InterstitialADListener;
import com.basic.adlibrary.util.RewardVideoADListener;
import com.basic.library.util.PermissionUtils;
import com.basic.library.view.dialog.RequestPermissionDialog;
import com.basic.library.view.dialog.UserStatementDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.util.DebuggerUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    // 广告
    private ViewGroup container; // 广告容器
    private BannerADHolder mBannerADHolder;
    private InterstitialADHolder mInterstitialADHolder;
    /**
     * Each ad type gets a single automatic retry: its first-error flag is cleared by the first
     * failure and never set again.
     */
    private boolean firstInterstitialADError = true; // 第一次加载广告
    private boolean interstitialADLoaded = false; // 广告是否加载
    private boolean bannerADLoaded = false; // 广告是否加载
    private boolean firstBannerADError = true; // 第一次加载广告
    private boolean firstRewardVideoADError = true; // 第一次加载广告
    /**
     * Counts the ADShowEvents received since this activity was created. It is never reset, so the
     * ad pattern carries on across visits to different tools.
     */
    private int mShowADTimes; // 广告展示次数
    /**
     * Time in ms of the last Back press that did not complete a double press, or 0 right after one
     * did.
     */
    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        EventBus.getDefault().register(this);
        DebuggerUtils.securityCheck();
    }

    private void initView() {
        // 尺子
        findViewById(R.id.ruler).setOnClickListener(v -> RulerActivity.startActivity(this));
        // 量角器
        findViewById(R.id.protractor).setOnClickListener(v -> ProtractorActivity.startActivity(this));
        // 测距仪
        findViewById(R.id.distance).setOnClickListener(v -> DistanceActivity.startActivity(this));
        // 我的
        findViewById(R.id.mine).setOnClickListener(v -> MineActivity.startActivity(this));
        // 挂画校对
        findViewById(R.id.hang).setOnClickListener(v -> HangActivity.startActivity(this));
        // 指南针
        findViewById(R.id.compass).setOnClickListener(v -> CompassActivity.startActivity(this));
        // 水平仪
        findViewById(R.id.level).setOnClickListener(v -> LevelActivity.startActivity(this));
        // 分贝仪
        findViewById(R.id.decibel_meter).setOnClickListener(v -> DecibelMeterActivity.startActivity(this));
        // Disagreeing only loads an interstitial. Agreeing may first run the permission flow.
        setUserStatementDialogListener(new UserStatementDialog.OnClickListener() {
            // Lets the permission flow start at most once per listener, even if agree is clicked
            // again.
            private boolean requestPermission = true; // 是否可请求权限

            @Override
            public void onDisagreeClick() {
                loadInterstitialAD();
            }

            @Override
            public void onAgreeClick() {
                // A repeat click, or ads being off, does nothing.
                if (!requestPermission || !ADUtils.openAD()) {
                    return;
                }
                // Cleared before any dialog is shown, so a second click while the request is open
                // cannot start another.
                requestPermission = false;
                // 已有权限 || 10分钟以内已请求过权限
                if (PermissionUtils.isGranted("PHONE", "LOCATION", "STORAGE")
                        || TimeUtils.getTimeSpanByNow(SPStaticUtils.getLong("request_permission_time"), 60000) > -10) {
                    // getTimeSpanByNow returns the stored time minus now, in whole minutes. A
                    // request 3 minutes ago gives -3 and passes the > -10 test, so no dialog is
                    // shown. With no stored time the span is far below -10 and the request runs.
                    loadInterstitialAD();
                    return;
                }
                // The result callback ignores what was granted. Whatever the user chooses, the
                // request time is saved and the interstitial still loads.
                PermissionUtils.permissionGroup("PHONE", "LOCATION", "STORAGE")
                        .explain((activity, list, request) ->
                                new RequestPermissionDialog(activity, () ->
                                        request.start(true))
                                        .show())
                        .rationale("手机状态权限、位置权限、读写存储权限使用说明", "我们的产品集成友盟统计分析SDK，用于APP运营统计与分析，需要采集设备信息(IMEI)用于唯一标识设备，需要授权读取手机状态权限。\n" +
                                        "我们的产品集成友盟应用性能监控平台U-APM，通过采集位置信息提供反作弊服务，剔除作弊设备，需要授权访问位置权限。\n" +
                                        "我们的产品集成友盟应用性能监控平台U-APM，将应用崩溃日志保存到本地，排查应用性能崩溃原因，需要授权读写存储权限。")
                        .callback((isAllGranted, granted, deniedForever, denied) -> {
                            SPStaticUtils.put("request_permission_time", TimeUtils.getNowMills());
                            loadInterstitialAD();
                        })
                        .request();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载横幅广告
        loadBannerAD();
    }

    /**
     * 加载插屏广告
     */
    private void loadInterstitialAD() {
        // interstitialADLoaded blocks reloads; onADShowEvent clears it first whenever it wants a
        // new interstitial.
        if (interstitialADLoaded || !ADUtils.openAD()) {
            return;
        }
        // The old holder is destroyed before a new one is requested, so only one interstitial
        // holder is kept.
        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
        ADUtils.loadInterstitialAD(this, "your_interstitial_ad_id_1", "your_interstitial_ad_id_2", "your_interstitial_ad_id_3", new InterstitialADListener() {
            @Override
            public void onSuccess(InterstitialADHolder holder) {
                mInterstitialADHolder = holder;
                interstitialADLoaded = true;
            }

            @Override
            public void onError() {
                // Only the first failure in the activity's life triggers a retry.
                if (firstInterstitialADError) {
                    firstInterstitialADError = false;
                    loadInterstitialAD();
                }
            }
        });
    }

    private void loadBannerAD() {
        // An empty container outside the HuaWei channel means the banner is gone, so the flag is
        // cleared and a new banner loads on this resume.
        if (!ChannelUtils.isHuaWeiChannel() && container != null && container.getChildCount() < 1) {
            bannerADLoaded = false;
        }
        if (bannerADLoaded || !ADUtils.openAD()) {
            return;
        }
        if (container == null) {
            container = findViewById(R.id.ad_container);
        }
        // The previous banner holder is released before the new request.
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        ADUtils.loadBannerAD(this, container, "your_banner_ad_id_1", "your_banner_ad_id_2", "your_banner_ad_id_3", screenWidth, 4, new BannerADListener() {
            @Override
            public void onSuccess(BannerADHolder holder) {
                mBannerADHolder = holder;
                bannerADLoaded = true;
            }

            @Override
            public void onError() {
                // One retry for the first banner failure; later failures are dropped.
                if (firstBannerADError) {
                    firstBannerADError = false;
                    loadBannerAD();
                }
            }
        });
    }

    /**
     * Runs on the main thread for each posted ADShowEvent. mShowADTimes holds the count before
     * this event and is raised once per event while ads are on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onADShowEvent(ADShowEvent event) {
        if (!ADUtils.openAD()) {
            return;
        }
        // In the HuaWei channel, only counts 3, 8, 13 and so on (count % 5 == 3) force a new
        // interstitial, and no reward video is loaded.
        if (ChannelUtils.isHuaWeiChannel()) {
            if (mShowADTimes % 5 == 3) {
                interstitialADLoaded = false;
                loadInterstitialAD();
            }
            mShowADTimes++;
            return;
        }
        // Elsewhere, counts 0, 4, 8 and so on force a new interstitial, and count 1 loads a reward
        // video. For example, events 0 to 5 give interstitial, reward video, nothing, nothing,
        // interstitial, nothing.
        if (mShowADTimes % 4 == 0) {
            interstitialADLoaded = false;
            loadInterstitialAD();
        } else if (mShowADTimes == 1) {
            loadRewardVideoAD();
        }
        mShowADTimes++;
    }

    /**
     * The reward callback ignores the result. A failure retries only once in the activity's life.
     */
    private void loadRewardVideoAD() {
        if (!ADUtils.openAD()) {
            return;
        }
        ADUtils.loadRewardVideoAD(this, "your_reward_video_ad_id_1", "your_reward_video_ad_id_2", "your_reward_video_ad_id_3", new RewardVideoADListener() {
            @Override
            public void onReward(boolean hasClose) {
            }

            @Override
            public void onError() {
                if (firstRewardVideoADError) {
                    firstRewardVideoADError = false;
                    loadRewardVideoAD();
                }
            }

        });
    }

    /**
     * Back never finishes this activity. A second press within one second opens the device home
     * screen; a first press only shows a toast.
     */
    @Override
    public void onBackPressed() {
        // 两次退出应用
        if (doubleClick()) {
            ActivityUtils.startHomeActivity();
        } else {
            ToastUtils.showLong("再按一次退出应用");
        }
    }

    /**
     * Returns true when this press comes less than 1000 ms after the recorded one. For example,
     * presses at 5000 and 5600 ms give false, then true. Resetting lastTime to 0 makes a third
     * quick press count as a first press again.
     */
    private boolean doubleClick() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime < 1000) {
            lastTime = 0;
            return true;
        } else {
            lastTime = nowTime;
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ad holders are destroyed and their flags cleared with the activity.
        interstitialADLoaded = false;
        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
        // Removes the subscription made in onCreate, so ADShowEvents no longer reach this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
