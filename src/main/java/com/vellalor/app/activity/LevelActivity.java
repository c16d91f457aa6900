/*
 * Works as a bubble level: orientation-sensor readings drive three LevelView gauges and two text
 * labels showing the X and Y angles. A banner ad is loaded on each resume. The sensor listener is
 * built in onCreate, registered in onResume and removed in onPause, so updates only arrive while
 * the screen is in the foreground. Banner flags are shared by loadBannerAD, its callbacks and
 * onDestroy. Pressing Back posts an ADShowEvent that MainActivity counts before choosing an ad.
 */
package com.vellalor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.view.LevelView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LevelActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LevelActivity.class);
        context.startActivity(intent);
    }

    /**
     * All three gauges receive the same sensor event in updateView.
     */
    private LevelView mLevelViewVertical;
    private LevelView mLevelViewHorizontal;
    private LevelView mLevelViewCenter;
    private TextView mTvXAxis;
    private TextView mTvYAxis;

    private SensorManager mSensorManager;
    private SensorEventListener mOrientationEventListener;

    // 广告
    private ViewGroup container; // 广告容器
    private BannerADHolder mBannerADHolder;
    private boolean bannerADLoaded = false; // 广告是否加载
    private boolean firstBannerADError = true; // 第一次加载广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_level);
        initView();
        initEvent();
    }

    private void initView() {
        mLevelViewVertical = findViewById(R.id.level_view_vertical);
        mLevelViewHorizontal = findViewById(R.id.level_view_horizontal);
        mLevelViewCenter = findViewById(R.id.level_view_center);
        mTvXAxis = findViewById(R.id.tv_x_axis);
        mTvYAxis = findViewById(R.id.tv_y_axis);
    }

    private void initEvent() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mOrientationEventListener = new SensorEventListener() {

            // Only TYPE_ORIENTATION events update the screen; events from any other sensor type
            // fall through and are ignored.
            @Override
            public void onSensorChanged(SensorEvent event) {
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ORIENTATION:
                        updateView(event);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /**
     * TYPE_ORIENTATION values are azimuth, pitch and roll in degrees. The X label shows values[2]
     * (roll) and the Y label shows values[1] (pitch), each to two decimals, so 3.14159 becomes
     * "X：3.14". Locale.CHINA keeps the dot as the decimal separator whatever the device locale is.
     */
    @SuppressLint("SetTextI18n")
    private void updateView(SensorEvent event) {
        float[] angle = event.values;
        mTvXAxis.setText("X：" + String.format(Locale.CHINA, "%.2f", angle[2]));
        mTvYAxis.setText("Y：" + String.format(Locale.CHINA, "%.2f", angle[1]));
        // 仪表盘
        mLevelViewCenter.updateView(event);
        mLevelViewVertical.updateView(event);
        mLevelViewHorizontal.updateView(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAD();
        // SENSOR_DELAY_GAME gives a fast update rate, so the gauges follow tilting smoothly.
        mSensorManager.registerListener(mOrientationEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops sensor callbacks and their view updates while the screen is
        // hidden.
        mSensorManager.unregisterListener(mOrientationEventListener);
    }

    private void loadBannerAD() {
        // An empty container outside the HuaWei channel forces a reload even if a banner had
        // loaded before.
        if (!ChannelUtils.isHuaWeiChannel() && container != null && container.getChildCount() < 1) {
            bannerADLoaded = false;
        }
        if (bannerADLoaded || !ADUtils.openAD()) {
            return;
        }
        if (container == null) {
            container = findViewById(R.id.ad_container);
        }
        // The old holder is destroyed first, so at most one banner holder is kept.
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
                // One retry for the first failure only; later failures are dropped.
                if (firstBannerADError) {
                    firstBannerADError = false;
                    loadBannerAD();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner with the activity.
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event lets MainActivity count tool visits and choose when to load an interstitial or
        // reward video.
        EventBus.getDefault().post(new ADShowEvent());
        finish();
    }
}
