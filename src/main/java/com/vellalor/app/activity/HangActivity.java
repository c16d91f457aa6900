/*
 * Shows a live camera preview under a HangView that is redrawn from orientation-sensor readings,
 * with a banner ad below it. The camera starts only after the user taps the root view and CAMERA
 * permission is held or granted. The surface callback then opens the driver once the surface
 * exists, and onStop closes it again. The sensor listener is registered in onResume and removed in
 * onPause, so readings reach the view only while the screen is in the foreground. Pressing Back
 * posts an ADShowEvent that MainActivity counts.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.library.util.PermissionUtils;
import com.basic.library.view.dialog.RequestPermissionDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.util.camera.CameraManager;
import com.vellalor.app.view.HangView;

import org.greenrobot.eventbus.EventBus;

public class HangActivity extends BaseActivity {

    /**
     * Launches this screen with an explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HangActivity.class);
        context.startActivity(intent);
    }

    private SensorManager mSensorManager;
    private SensorEventListener mOrientationEventListener;

    private HangView mHangView;
    private SurfaceView surfaceView;
    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it, so a later tap opens the camera directly instead of adding another callback.
     */
    private boolean hasSurfaceHolder;

    // 广告
    private ViewGroup container; // 广告容器
    private BannerADHolder mBannerADHolder;
    private boolean bannerADLoaded = false; // 广告是否加载
    /**
     * Allows one automatic retry: the first onError clears it and reloads, and every later error
     * is dropped for the rest of the activity's life.
     */
    private boolean firstBannerADError = true; // 第一次加载广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_hang);
        initView();
        initEvent();

        // 初始化相机
        CameraManager.init(getApplication());
    }

    private void initView() {
        // 点击屏幕任意位置
        findViewById(R.id.root_view).setOnClickListener(v -> startPreview());
        // Each orientation event is handed whole to this view in the sensor listener.
        mHangView = findViewById(R.id.hang_view);
    }

    private void initEvent() {
        // The listener is only built here. Registration waits for onResume so that sensor delivery
        // follows the visible part of the lifecycle.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mOrientationEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ORIENTATION:
                        // The null check keeps a reading from crashing the listener if the layout
                        // has no hang_view.
                        if (mHangView != null) {
                            mHangView.updateView(event);
                        }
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startPreview() {
        // If permission is already granted, the preview opens straight away with no dialog.
        if (PermissionUtils.isGranted("CAMERA")) {
            initSurfaceView();
            return;
        }

        // Otherwise the CAMERA group is requested. The explain step shows a dialog whose confirm
        // button restarts the request. Granting leads to the same initSurfaceView path, and denial
        // only shows a toast, so the preview stays off.
        PermissionUtils.permissionGroup("CAMERA")
                .explain((activity, list, request) ->
                        new RequestPermissionDialog(activity, () ->
                                request.start(true))
                                .show("挂画校对功能需要通过摄像头画面计算目标是否水平垂直，需要授权摄像头权限才能正常运行"))
                .rationale("摄像头权限使用说明",
                        "挂画校对功能需要通过摄像头画面计算目标是否水平垂直，需要授权摄像头权限才能正常运行")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        initSurfaceView();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("该功能需要摄像头权限才能正常运行");
                    }
                })
                .request();
    }

    /**
     * Opens the camera on the SurfaceView. If its surface already exists this happens at once; on
     * first use a callback is added and the view is made visible so that the surface gets created.
     */
    private void initSurfaceView() {
        // Looked up on the first tap and kept for later taps.
        if (surfaceView == null) {
            surfaceView = findViewById(R.id.surface_view);
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurfaceHolder) {
            // Surface已创建，直接打开相机
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // After surfaceDestroyed the flag is false again, so a recreated surface
                    // reopens the camera here. While the surface is alive, the flag stops a second
                    // open.
                    if (!hasSurfaceHolder) {
                        hasSurfaceHolder = true;
                        initCamera(holder);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    hasSurfaceHolder = false;
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }
            });
            // Buffer type and visibility are set only after the callback is registered, so the
            // surfaceCreated that visibility triggers is not missed.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // 开启相机，失败时忽略
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
        }
    }

    /**
     * Stops frames before releasing the driver.
     */
    private void stopPreview() {
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing here frees the camera whenever the screen is no longer visible. onStart does not
        // reopen it, so the user must tap again after returning.
        stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAD();
        mSensorManager.registerListener(mOrientationEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mOrientationEventListener);
    }

    private void loadBannerAD() {
        // Outside the HuaWei channel, an empty container means the earlier banner is gone. The
        // loaded flag is then cleared so that this resume loads a new one.
        if (!ChannelUtils.isHuaWeiChannel() && container != null && container.getChildCount() < 1) {
            bannerADLoaded = false;
        }
        // Skips the request when a banner is already loaded or when ADUtils.openAD() reports ads
        // off.
        if (bannerADLoaded || !ADUtils.openAD()) {
            return;
        }
        if (container == null) {
            container = findViewById(R.id.ad_container);
        }
        // The previous holder is destroyed before a new request, so at most one banner holder is
        // kept.
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        // Requests a banner as wide as the screen. The ids and the 4 are passed to ADUtils
        // unchanged.
        ADUtils.loadBannerAD(this, container, "your_banner_ad_id_1", "your_banner_ad_id_2", "your_banner_ad_id_3", screenWidth, 4, new BannerADListener() {
            @Override
            public void onSuccess(BannerADHolder holder) {
                mBannerADHolder = holder;
                bannerADLoaded = true;
            }

            @Override
            public void onError() {
                // Only the first failure retries. For example, fail, retry, fail stops there, and
                // a later resume still makes one attempt with no retry.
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
        // Clearing the flag and destroying the holder releases the banner together with the
        // activity.
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is posted before finishing so that MainActivity's onADShowEvent can decide
        // whether to load a full-screen ad.
        EventBus.getDefault().post(new ADShowEvent());
        finish();
    }
}
