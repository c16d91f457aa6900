/*
 * Stand-in for the Baidu location SDK (a device location service, not rebuilt here): the client
 * takes the device location from Android's LocationManager and hands each fix to its listeners.
 */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean openGps;

    /** Milliseconds between fixes; 0 asks for fixes as they come. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
