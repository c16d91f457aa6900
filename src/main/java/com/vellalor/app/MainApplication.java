/*
 * Starts the app: on creation it turns logging off, calls initUM with an app key and initializes
 * ADUtils. It also hands out one shared LocationService, created lazily on first request.
 */
package com.vellalor.app;

import com.basic.adlibrary.util.ADUtils;
import com.blankj.utilcode.util.LogUtils;
import com.vellalor.app.base.BaseApplication;
import com.vellalor.app.service.LocationService;

public class MainApplication extends BaseApplication {

    // location定位
    private LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化日志
        LogUtils.getConfig().setLogSwitch(false);
        //初始化友盟
        initUM("YOUR_UMENG_APP_KEY", false);
        //初始化广告
        ADUtils.init(this, false);
    }

    @Override
    protected void onAgreedPrivacyPolicy() {
        super.onAgreedPrivacyPolicy();
    }

    /**
     *  LocationService定位
     */
    public LocationService getLocationService() {
        // The first call creates the service with the application context, so it does not hold on
        // to any activity, and later calls return that same instance.
        if (locationService == null) {
            locationService = new LocationService(getApplicationContext());
        }
        return locationService;
    }

}
