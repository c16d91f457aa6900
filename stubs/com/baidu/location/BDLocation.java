/*
 * Stand-in for the Baidu location SDK (a device location service, not rebuilt here): the client
 * takes the device location from Android's LocationManager and hands each fix to its listeners.
 */
package com.baidu.location;

public class BDLocation {
    /** A fix from the location service. */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final double altitude;

    public BDLocation(int locType, double latitude, double longitude, double altitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }
}
