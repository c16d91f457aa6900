/*
 * Stand-in for the Baidu location SDK (a device location service, not rebuilt here): the client
 * takes the device location from Android's LocationManager and hands each fix to its listeners.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every fix, GPS ones included, is tagged TypeNetWorkLocation here; the Baidu SDK
            // gives satellite fixes their own type.
            BDLocation fix = new BDLocation(BDLocation.TypeNetWorkLocation,
                    location.getLatitude(), location.getLongitude(), location.getAltitude());
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Without the location permission no fix comes. */
    public void start() {
        if (started) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.scanSpan, 0, fixes, Looper.getMainLooper());
            if (option.openGps) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, fixes, Looper.getMainLooper());
            }
            started = true;
        } catch (SecurityException | IllegalArgumentException noPermissionOrProvider) {
            locationManager.removeUpdates(fixes);
        }
    }

    public void stop() {
        locationManager.removeUpdates(fixes);
        started = false;
    }
}
