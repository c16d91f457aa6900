/*
 * Runs the application's shared location client inside a service: onCreate applies the default
 * options, registers one listener and starts locating, and onDestroy unregisters that listener and
 * stops it. Results of the network type or type 66 are logged and posted on the default EventBus,
 * so subscribers receive the BDLocation object. Each start command raises a foreground
 * notification, and binding is not supported.
 */
package com.vellalor.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.basic.library.util.ServiceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.vellalor.app.MainApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 百度定位后台 Service
 */
public class BackgroundLocationService extends Service {

    private LocationService locService;
    private BDAbstractLocationListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        // The location service is owned by the application, so this service only configures,
        // starts and stops it.
        locService = ((MainApplication) getApplication()).getLocationService();
        locService.setLocationOption(locService.getDefaultLocationClientOption());
        locService.registerListener(getBDAbstractLocationListener());
        locService.start();
    }

    private BDAbstractLocationListener getBDAbstractLocationListener() {
        // Built once and cached in the field so onDestroy can unregister the same instance that
        // was registered.
        if (listener == null) {
            listener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        // 只处理定位类型为 161 或 66 的结果
                        if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == 66) {
                            LogUtils.w("纬度 = " + location.getLatitude(), "经度 = " + location.getLongitude(), "海拔 = " + location.getAltitude());
                            EventBus.getDefault().post(location);
                        }
                    }
                }
            };
        }
        return listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sent on every start command; the superclass's return value is kept as the restart mode.
        ServiceUtils.sendForegroundNotification(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locService.unregisterListener(listener);
        locService.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start and
        // stop.
        return null;
    }
}
