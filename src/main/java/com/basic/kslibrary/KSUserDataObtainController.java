/*
 * Makes every device-identifier and permission query from the KsAdSDK depend on the user's
 * privacy-policy consent. Each override asks BasicApplication on every call, so agreeing later
 * takes effect without rebuilding anything. Before consent, the boolean checks return false,
 * single identifiers return an empty string, and location, IMEI arrays and package lists return
 * null. After consent, each call defers to the KsCustomController default. KSAdManagerHolder
 * passes the one shared instance to the SDK config.
 */
package com.basic.kslibrary;

import android.location.Location;

import com.basic.library.basic.BasicApplication;
import com.kwad.sdk.api.KsCustomController;

import java.util.List;

public class KSUserDataObtainController extends KsCustomController {

    /**
     * The constructor is private, so getInstance() is the only way to obtain an instance.
     */
    private KSUserDataObtainController() {
    }

    static KSUserDataObtainController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initialises this holder only on the first getInstance() call, so creation is lazy
     * and class initialisation yields a single instance even if first calls run concurrently.
     */
    private static class Holder {
        private static final KSUserDataObtainController INSTANCE = new KSUserDataObtainController();
    }

    @Override
    public boolean canReadLocation() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return false;
        return super.canReadLocation();
    }

    @Override
    public Location getLocation() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return null;
        return super.getLocation();
    }

    @Override
    public boolean canUsePhoneState() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return false;
        return super.canUsePhoneState();
    }

    @Override
    public String getImei() {
        // Without consent, single string identifiers here and in getAndroidId, getOaid and
        // getMacAddress return an empty string rather than null.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return "";
        return super.getImei();
    }

    @Override
    public String[] getImeis() {
        // Without consent, array, list and location getters return null rather than an empty
        // value.
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return null;
        return super.getImeis();
    }

    @Override
    public String getAndroidId() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return "";
        return super.getAndroidId();
    }

    @Override
    public boolean canUseOaid() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return false;
        return super.canUseOaid();
    }

    @Override
    public String getOaid() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return "";
        return super.getOaid();
    }

    @Override
    public boolean canUseMacAddress() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return false;
        return super.canUseMacAddress();
    }

    @Override
    public String getMacAddress() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return "";
        return super.getMacAddress();
    }

    @Override
    public boolean canUseNetworkState() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return false;
        return super.canUseNetworkState();
    }

    @Override
    public boolean canUseStoragePermission() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return false;
        return super.canUseStoragePermission();
    }

    @Override
    public boolean canReadInstalledPackages() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return false;
        return super.canReadInstalledPackages();
    }

    @Override
    public List<String> getInstalledPackages() {
        if (!BasicApplication.getInstance().isAgreedPrivacyPolicy()) return null;
        return super.getInstalledPackages();
    }

}
