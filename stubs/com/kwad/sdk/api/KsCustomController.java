/*
 * Stand-in for the KS ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.kwad.sdk.api;

import android.location.Location;

import java.util.List;

/** What the SDK may read from the device; by default it may read all and is given nothing. */
public abstract class KsCustomController {
    public boolean canReadLocation() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    public String getImei() {
        return "";
    }

    public String[] getImeis() {
        return null;
    }

    public String getAndroidId() {
        return "";
    }

    public boolean canUseOaid() {
        return true;
    }

    public String getOaid() {
        return "";
    }

    public boolean canUseMacAddress() {
        return true;
    }

    public String getMacAddress() {
        return "";
    }

    public boolean canUseNetworkState() {
        return true;
    }

    public boolean canUseStoragePermission() {
        return true;
    }

    public boolean canReadInstalledPackages() {
        return true;
    }

    public List<String> getInstalledPackages() {
        return null;
    }
}
