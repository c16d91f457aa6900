/*
 * Stand-in for the Baidu location SDK (a device location service, not rebuilt here): the client
 * takes the device location from Android's LocationManager and hands each fix to its listeners.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
