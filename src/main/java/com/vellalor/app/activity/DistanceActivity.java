/*
 * Measures an object's distance and height by trigonometry from how far the phone is tilted. The
 * user's stored height sets the eye level at 80% of it, and the orientation sensor gives the tilt
 * as an angle from straight down. Each confirm press records one angle, and showTip swaps the
 * prompt image to match. Objects standing on the ground take two angles (base, top); other objects
 * take three (ground below, bottom, top). The camera preview serves only as a viewfinder: it opens
 * once the camera permission is held and the surface exists, and it closes in onStop. Every
 * onResume reloads the height, which clears a half-finished measurement, and results are handed to
 * DistanceResultActivity.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.library.util.PermissionUtils;
import com.basic.library.view.dialog.RequestPermissionDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.util.camera.CameraManager;
import com.vellalor.app.view.HeightDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 测距
 */
public class DistanceActivity extends BaseActivity {

    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onConfirmClick reads false as "no preview
     * yet" and starts the camera instead of recording an angle.
     */
    private boolean hasSurfaceHolder;

    private View mDistanceTip;

    private TextView mTvDistanceHeight;
    private View mDistanceObjectBg;
    private View mDistanceLandingObject;
    private View mDistanceNonLandingObject;
    private HeightDialog mHeightDialog;
    /**
     * Eye level in the unit of the stored height, 80% of it. Results are divided by 100, so a
     * height of 170 gives 136 here, and a distance of 136 is shown as 1.36.
     */
    private float mHeight = 0F;
    /**
     * Index into angles of the next point to record; refreshData puts it back to 0.
     */
    private int step = 0;
    /**
     * Recorded tilts in degrees. [0] is a ground point: the base of a grounded object, or the
     * ground beneath a raised one. [1] is the top or the bottom, and [2] is the top when three
     * points are taken.
     */
    private float[] angles = new float[3];
    /**
     * True selects two-point measuring and false three-point; only the object selector toggles it.
     */
    private boolean isLandingObject = true;

    private SensorManager mSensorManager;
    private SensorEventListener mOrientationEventListener;
    /**
     * Latest absolute pitch in degrees, written by the sensor listener and read when confirm is
     * pressed.
     */
    private float angle;

    private ViewGroup container;
    private BannerADHolder mBannerADHolder;
    /**
     * Allows one automatic retry after a banner error for the life of this activity; nothing sets
     * it back to true.
     */
    private boolean firstBannerADError = true;
    /**
     * Keeps onResume from requesting a banner that has already loaded.
     */
    private boolean bannerADLoaded = false;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DistanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 设置为沉浸式
        BarUtils.transparentStatusBar(this);

        setContentView(R.layout.activity_distance);

        initView();
        initEvent();

        // The camera is prepared here, but it is only opened once a surface exists, in
        // initSurfaceView.
        CameraManager.init(getApplication());
    }

    private void initView() {
        // Tapping anywhere restarts the preview, which is the only way it comes back after onStop
        // closed the camera.
        findViewById(R.id.root_view).setOnClickListener(v -> {
            startPreview();
        });

        View distanceHelp = findViewById(R.id.distance_about);
        BarUtils.addMarginTopEqualStatusBarHeight(distanceHelp);
        distanceHelp.setOnClickListener(v -> DistanceGuideActivity.startActivity(this));

        mDistanceObjectBg = findViewById(R.id.distance_object_bg);
        mDistanceObjectBg.setOnClickListener(v -> onDistanceObjectClick());
        mDistanceLandingObject = findViewById(R.id.distance_landing_object);
        mDistanceNonLandingObject = findViewById(R.id.distance_non_landing_object);

        findViewById(R.id.distance_confirm).setOnClickListener(v -> onConfirmClick());

        mDistanceTip = findViewById(R.id.distance_tip);

        mTvDistanceHeight = findViewById(R.id.tv_distance_height);
        mTvDistanceHeight.setOnClickListener(v -> showHeightDialog());
    }

    private void initEvent() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mOrientationEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
                    return;
                }

                // values[1] is the pitch in degrees. Taking its absolute value makes tilting
                // either way read the same, so -60 and 60 both store 60.
                angle = Math.abs(event.values[1]);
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

    /**
     * Opens the camera at once if the permission is held. Otherwise it shows an explanation
     * dialog, asks for the permission and opens the camera from onGranted. A denial only shows a
     * toast, so another tap asks again.
     */
    private void startPreview() {
        if (PermissionUtils.isGranted("CAMERA")) {
            initSurfaceView();
        } else {
            PermissionUtils.permissionGroup("CAMERA")
                    .explain((activity, allPermissions, chainTask) -> new RequestPermissionDialog(activity, () -> chainTask.start(true)).show("测距离功能需要通过摄像头画面计算目标距离，需要授权摄像头权限才能正常运行"))
                    .rationale("摄像头权限使用说明", "测距离功能需要通过摄像头画面计算目标距离，需要授权摄像头权限才能正常运行")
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
    }

    private void initSurfaceView() {
        if (surfaceView == null) {
            surfaceView = findViewById(R.id.surface_view);
        }
        SurfaceHolder holder = surfaceView.getHolder();
        // When the surface already exists no creation callback will fire, so the camera is opened
        // directly.
        if (hasSurfaceHolder) {
            initCamera(holder);
        } else {
            // Each call made while no surface exists registers one more callback; the
            // hasSurfaceHolder check in surfaceCreated lets only the first of them open the
            // camera.
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (!hasSurfaceHolder) {
                        hasSurfaceHolder = true;
                        initCamera(holder);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    hasSurfaceHolder = false;
                }
            });
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // Making the view visible lets its surface be created, which triggers surfaceCreated
            // above.
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Failures to open the camera are swallowed and nothing is reported to the user.
        try {
            CameraManager.get().openDriverContinuousFocus(surfaceHolder);
        } catch (Exception ignored) {
        }
    }

    private void stopPreview() {
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is released whenever the screen is hidden; onStart does not reopen it.
        stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadBannerAD();

        // Reloading the height runs refreshData, so returning from the result or guide screen
        // starts a fresh measurement.
        initData();
        // The listener runs only between onResume and onPause, so angle keeps its last value while
        // paused.
        mSensorManager.registerListener(mOrientationEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    private void initData() {
        int storedHeight = SPStaticUtils.getInt("height", 0);
        // A missing value reads as 0, so a first launch, like any stored height below 80, asks for
        // the height before measuring.
        if (storedHeight < 80) {
            showHeightDialog();
        } else {
            refreshHeight(storedHeight);
        }
    }

    private void showHeightDialog() {
        if (mHeightDialog == null) {
            mHeightDialog = new HeightDialog(this, this::refreshHeight);
        }
        // Dismissing first lets this be called while the dialog is open without stacking a second
        // show.
        if (mHeightDialog.isShowing()) {
            mHeightDialog.dismiss();
        }
        mHeightDialog.show();
    }

    private void refreshHeight(int height) {
        // 80% of body height is used as eye level, so 175 gives 140.
        mHeight = height * 0.8F;
        mTvDistanceHeight.setText("身高" + height);
        // Saved on every call so the next onResume finds it; showResult also reads it back from
        // here for the result screen.
        SPStaticUtils.put("height", height);
        refreshData();
    }

    /**
     * A new height or object type invalidates the recorded angles, so measuring restarts at the
     * first point.
     */
    private void refreshData() {
        step = 0;
        angles[0] = 0F;
        angles[1] = 0F;
        angles[2] = 0F;
        showTip();
    }

    /**
     * 更新 Tip 视图
     */
    private void showTip() {
        // The prompt follows step: grounded objects go bottom then top, and other objects go
        // ground, bottom, top.
        if (isLandingObject) {
            if (step == 0) {
                mDistanceTip.setBackgroundResource(R.drawable.distance_tip_bottom);
            } else {
                mDistanceTip.setBackgroundResource(R.drawable.distance_tip_top);
            }
        } else {
            if (step == 0) {
                mDistanceTip.setBackgroundResource(R.drawable.distance_tip_ground);
            } else if (step == 1) {
                mDistanceTip.setBackground(getResources().getDrawable(R.drawable.distance_tip_bottom));
            } else {
                mDistanceTip.setBackground(getResources().getDrawable(R.drawable.distance_tip_top));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mOrientationEventListener);
    }

    /**
     * 切换测距物体类型
     */
    private void onDistanceObjectClick() {
        // Swaps the selector images and restarts the measurement, because the number of points
        // changes with the mode.
        isLandingObject = !isLandingObject;
        if (isLandingObject) {
            mDistanceObjectBg.setBackgroundResource(R.drawable.distance_landing_bg);
            mDistanceLandingObject.setVisibility(View.VISIBLE);
            mDistanceNonLandingObject.setVisibility(View.INVISIBLE);
        } else {
            mDistanceObjectBg.setBackgroundResource(R.drawable.distance_non_landing_bg);
            mDistanceLandingObject.setVisibility(View.INVISIBLE);
            mDistanceNonLandingObject.setVisibility(View.VISIBLE);
        }
        refreshData();
    }

    private void onConfirmClick() {
        // Without a live preview the press only starts the camera and records nothing.
        if (!hasSurfaceHolder) {
            startPreview();
            return;
        }

        // Each branch refuses an out-of-order angle and returns before step++, so the user can
        // re-aim and press again for the same point.
        if (step == 0) {
            // 底部
            if (angle >= 90) {
                // At 90 or more the phone points at or above horizontal, where h*tan(angle) has no
                // finite ground distance.
                ToastUtils.showShort("指向地面不能高于 90 度");
                return;
            }
            angles[step] = angle;
        } else if (step == 1) {
            // 顶部
            if (angle <= angles[0]) {
                // The next point up must need more tilt than the previous one; for example, 45
                // followed by 40 is refused.
                ToastUtils.showShort("物体顶部不得低于底部");
                return;
            }
            angles[step] = angle;
            if (isLandingObject) {
                // 落地体只测两个点
                showResult();
            }
        } else {
            // 顶部 两个
            if (angle <= angles[1]) {
                ToastUtils.showShort("物体顶部不得低于底部");
                return;
            }
            angles[step] = angle;
            showResult();
        }

        // step still advances after showResult, but the height reload in onResume resets it to 0
        // when this screen returns.
        step++;

        showTip();
    }

    private void showResult() {
        // 与物体的水平距离
        float distance = (float) (mHeight * Math.tan(angles[0] * Math.PI / 180));
        String distanceStr = String.format(Locale.CHINA, "%.2f", distance / 100);


        // 第二个测点的高度（落地物体即物体高度）
        float secondPointHeight;
        if (angles[1] < 90) {
            // Below 90 the point is under eye level, at h minus distance/tan(a1). With distance
            // 136 and a1=80, tan 80 is about 5.67, so 136 - 24.0 is about 112.0, shown as 1.12.
            secondPointHeight = (float) (mHeight - (mHeight * Math.tan(angles[0] * Math.PI / 180)) / Math.tan(angles[1] * Math.PI / 180));
        } else {
            // At 90 or more the point is above eye level, at h plus distance*tan(a1-90). With
            // distance 136 and a1=135 this gives 136 + 136 = 272, shown as 2.72.
            secondPointHeight = (float) (mHeight * Math.tan(angles[0] * Math.PI / 180) * Math.tan((angles[1] - 90) * Math.PI / 180) + mHeight);
        }
        String objectHeightStr;
        if (isLandingObject) {
            objectHeightStr = String.format(Locale.CHINA, "%.2f", secondPointHeight / 100);
        } else {
            // 第三个测点的高度，与第二个测点之差即物体高度
            float thirdPointHeight;
            if (angles[2] < 90) {
                // Same two formulas as the second point, applied to angles[2].
                thirdPointHeight = (float) (mHeight - (mHeight * Math.tan(angles[0] * Math.PI / 180)) / Math.tan(angles[2] * Math.PI / 180));
            } else {
                thirdPointHeight = (float) (mHeight + (mHeight * Math.tan(angles[0] * Math.PI / 180)) * Math.tan((angles[2] - 90) * Math.PI / 180));
            }
            // Subtracting the bottom point's height leaves only the object. With the examples
            // above, 272 - 112 gives 1.60.
            objectHeightStr = String.format(Locale.CHINA, "%.2f", (thirdPointHeight - secondPointHeight) / 100);
        }

        // Sends the stored body height rather than the 80% eye level; only angles[0] and angles[1]
        // are passed on.
        DistanceResultActivity.startActivity(this,
                SPStaticUtils.getInt("height") + "",
                distanceStr,
                objectHeightStr,
                String.format(Locale.CHINA, "%.2f", angles[0]),
                String.format(Locale.CHINA, "%.2f", angles[1])
        );
    }

    /**
     * 广告位
     */
    private void loadBannerAD() {
        // Outside the one channel checked here, an empty container means the banner is gone, so
        // the loaded flag is cleared to allow a new request.
        if (!ChannelUtils.isHuaWeiChannel()) {
            if (container != null && container.getChildCount() < 1) {
                bannerADLoaded = false;
            }
        }

        if (bannerADLoaded || !ADUtils.openAD()) {
            return;
        }

        if (container == null) {
            container = findViewById(R.id.ad_container);
        }

        // An earlier banner is destroyed before a new load so that only one holder is kept.
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }

        int width = ScreenUtils.getScreenWidth();
        ADUtils.loadBannerAD(this, container, "YOUR_BANNER_AD_ID_1", "YOUR_BANNER_AD_ID_2", "YOUR_BANNER_AD_ID_3", width, 4.0F, new BannerADListener() {
            @Override
            public void onSuccess(BannerADHolder holder) {
                mBannerADHolder = holder;
                bannerADLoaded = true;
            }

            @Override
            public void onError() {
                // Retries once; a second error leaves the slot empty until the next onResume calls
                // this again.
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

        // Clearing the flag together with destroying the holder keeps the flag from claiming a
        // banner that has been released.
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // 发送通知显示广告
        EventBus.getDefault().post(new ADShowEvent());

        finish();
    }
}
