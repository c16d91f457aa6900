/*
 * Drives a compass screen from three inputs: the orientation sensor's azimuth turns CompassView,
 * the pressure sensor fills the pressure text, and BDLocation fixes received over EventBus fill
 * latitude, longitude and altitude. Each source is tied to a lifecycle pair. The location service
 * is bound in onCreate and unbound in onDestroy, EventBus is registered in onStart and
 * unregistered in onStop, and the sensors are registered in onResume and unregistered in onPause.
 * Tapping the root view asks for location permission. A banner ad is loaded on each resume unless
 * one is already loaded, with a single retry after the first failure.
 */
package com.vellalor.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.library.util.PermissionUtils;
import com.basic.library.util.ServiceUtils;
import com.basic.library.view.dialog.RequestPermissionDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.service.BackgroundLocationService;
import com.vellalor.app.view.CompassView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 指南针
 */
public class CompassActivity extends BaseActivity {

    private CompassView mCompassView;
    private TextView mTvLatitude;   //纬度
    private TextView mTvLongitude;  //经度
    private TextView mTvAltitude;   //海拔
    private TextView mTvPressure;   //气压
    private SensorManager mSensorManager;
    private SensorEventListener mOrientationEventListener;
    private SensorEventListener mPressureEventListener;

    /**
     * The same connection object is kept so onDestroy can pass it to unbindService. Its callbacks
     * are empty, and with BIND_AUTO_CREATE the binding keeps BackgroundLocationService running
     * while this activity is bound.
     */
    private ServiceConnection mServiceConnection;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CompassActivity.class);
        context.startActivity(intent);
    }

    /**
     * initEvent must run here, before onResume, because onResume registers the listeners it
     * creates on mSensorManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_compass);
        initView();
        initEvent();
        initService();
    }

    private void initView() {
        // A tap does nothing when location permission is already granted; otherwise it starts the
        // permission request.
        findViewById(R.id.root_view).setOnClickListener(view -> {
            requestPermissionGroup();
        });
        mTvLatitude = findViewById(R.id.tv_latitude);
        mTvLongitude = findViewById(R.id.tv_longitude);
        mTvPressure = findViewById(R.id.tv_pressure);
        mTvAltitude = findViewById(R.id.tv_altitude);
        mCompassView = findViewById(R.id.compass_view);
    }

    /**
     * The listeners are only built here. Registration happens in onResume, so no readings arrive
     * before the views exist.
     */
    private void initEvent() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //方向传感器
        mOrientationEventListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent sensorEvent) {
                switch (sensorEvent.sensor.getType()) {
                    case Sensor.TYPE_ORIENTATION:
                        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 up to
                        // but not including 360.
                        mCompassView.setOrientation(sensorEvent.values[0]);
                        break;
                }
            }

            public void onAccuracyChanged(Sensor sensor, int i) {}
        };

        //气压传感器
        mPressureEventListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent sensorEvent) {
                switch (sensorEvent.sensor.getType()) {
                    case Sensor.TYPE_PRESSURE:
                        // values[0] is pressure in hPa. The altitude derived from it is only
                        // logged, and the altitude text comes from location fixes. For example, a
                        // reading of 1008.27 is shown as "1008.3hPa".
                        float pressure = sensorEvent.values[0];
                        float altitude = calculateAltitude(pressure);
                        LogUtils.w(pressure + " hPa", altitude);
                        mTvPressure.setText(String.format("%.1f", pressure) + "hPa");
                        break;
                }
            }

            public void onAccuracyChanged(Sensor sensor, int i) {}
        };
    }

    private void initService() {
        mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {}

            public void onServiceDisconnected(ComponentName componentName) {}
        };
        ServiceUtils.bindService(BackgroundLocationService.class, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection must be the same object that was used to bind in initService.
        ServiceUtils.unbindService(mServiceConnection);

        // Clearing the flag and destroying the holder releases the banner together with the
        // activity.
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here means location events update the views only while the activity is
        // visible.
        EventBus.getDefault().register(this);
    }

    private void requestPermissionGroup() {
        if (PermissionUtils.isGranted("LOCATION")) {
            return;
        }

        // Before the system prompt appears, the explain step shows a RequestPermissionDialog, and
        // its confirm action continues the request through request.start(true).
        PermissionUtils.permissionGroup("LOCATION")
                .explain((activity, shouldRequest, request) ->
                        new RequestPermissionDialog(activity, () -> request.start(true))
                                .show("指南针功能需要获取经度、纬度、海拔高度等，需要授权定位权限才能正常运行"))
                .rationale("定位权限使用说明", "指南针功能需要获取经度、纬度、海拔高度等，需要授权定位权限才能正常运行")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("该功能需要定位权限才能正常运行");
                    }
                })
                .request();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which is required because the handler
     * sets TextView text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBDLocationEvent(BDLocation location) {
        LogUtils.e("纬度 = " + location.getLatitude(), "经度 = " + location.getLongitude(), "海拔 = " + location.getAltitude());
        mTvLatitude.setText(location.getLatitude() + "");
        mTvLongitude.setText(location.getLongitude() + "");
        String altitude = location.getAltitude() + "m";
        // Double.toString switches to E notation for very small or very large magnitudes, and such
        // values are replaced by "-". For example, 1.0E-4 would otherwise display as "1.0E-4m".
        mTvAltitude.setText(altitude.contains("E") ? "-" : altitude);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This flag allows only one retry for the activity's whole lifetime, because nothing ever sets
     * it back to true.
     */
    private boolean firstBannerADError = true;
    /**
     * The flag is set on a successful load. It is cleared in onDestroy, or in loadBannerAD when
     * the container turns out to be empty.
     */
    private boolean bannerADLoaded = false;
    private BannerADHolder mBannerADHolder;
    private ViewGroup container;

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAD();

        // SENSOR_DELAY_GAME requests frequent updates so the needle moves smoothly. On a device
        // without a pressure sensor, getDefaultSensor returns null, the listener is not
        // registered, and the pressure text keeps its layout value.
        mSensorManager.registerListener(mOrientationEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(mPressureEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering in onPause stops sensor delivery while the screen is not in the
        // foreground.
        mSensorManager.unregisterListener(mOrientationEventListener);
        mSensorManager.unregisterListener(mPressureEventListener);
    }

    private void loadBannerAD() {
        // When the channel check returns false and the container exists but holds no child views,
        // the loaded flag is cleared so the banner is requested again.
        if (!ChannelUtils.isHuaWeiChannel() && container != null && container.getChildCount() < 1) {
            bannerADLoaded = false;
        }
        if (!bannerADLoaded && ADUtils.openAD()) {
            if (container == null) {
                container = findViewById(R.id.ad_container);
            }
            // Any earlier holder is destroyed first, so only one banner is held at a time.
            if (mBannerADHolder != null) {
                mBannerADHolder.destroy();
                mBannerADHolder = null;
            }

            // The banner width is the full screen width in pixels.
            int width = ScreenUtils.getScreenWidth();
            ADUtils.loadBannerAD(this,
                    container,
                    "YOUR_AD_PLACEMENT_ID_1",
                    "YOUR_AD_PLACEMENT_ID_2",
                    "YOUR_AD_PLACEMENT_ID_3",
                    width,
                    4f,
                    new BannerADListener() {
                        @Override
                        public void onSuccess(BannerADHolder bannerADHolder) {
                            // The holder is stored so that a later reload or onDestroy can destroy
                            // it.
                            mBannerADHolder = bannerADHolder;
                            bannerADLoaded = true;
                        }


                        @Override
                        public void onError() {
                            // 首次加载失败时重试一次
                            if (firstBannerADError) {
                                firstBannerADError = false;
                                loadBannerAD();
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // ADShowEvent is posted to other EventBus subscribers before the activity finishes.
        EventBus.getDefault().post(new ADShowEvent());
        finish();
    }

    /**
     * This is a linear estimate measured from the standard sea-level pressure of 1013.25 hPa, in
     * which each hPa counts as about 7.87 m. For example, 1000 hPa gives 13.25 × 100 / 12.7 ≈
     * 104.3 m.
     */
    private float calculateAltitude(float pressure) {
        return (1013.25f - pressure) * 100 / 12.7f;
    }
}
