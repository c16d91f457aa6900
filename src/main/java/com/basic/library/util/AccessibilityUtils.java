/*
 * Answers, in two ways, whether a given accessibility service of this app is turned on. One reads
 * the secure settings directly: the global accessibility switch first, then the colon-separated
 * list of enabled service components. The other asks AccessibilityManager for its enabled services
 * and matches their ids by substring. Both are static helpers that log what they see and return
 * false when nothing matches.
 */
package com.basic.library.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public class AccessibilityUtils {
    private static final String TAG = "AccessibilityUtils";

    /**
     * 如果系统设置中已开启该AccessibilityService，则返回true。
     */
    public static boolean isAccessibilitySettingsOn(Context context, Class serviceClass) {
        // This is the key compared with each enabled-services entry, e.g.
        // "com.app/com.app.MyService".
        String needToCheckService = context.getPackageName() + "/" + serviceClass.getCanonicalName();

        Log.v(TAG, "needToCheckService = " + needToCheckService);

        // Stays 0 if the setting is missing, which leads to the disabled branch and a false
        // result.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // Only a value of exactly 1 counts as enabled; otherwise the service list is never read.
        if (accessibilityEnabled == 1) {
            Log.v(TAG, "*** ACCESSIBILITY IS ENABLED ***");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v(TAG, "accessibilityService :: " + accessibilityService
                            + "\nneedToCheckService :: " + needToCheckService);
                    // Case is ignored, so "com.app/com.app.myservice" also matches; the first
                    // match returns true at once.
                    if (accessibilityService.equalsIgnoreCase(needToCheckService)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "*** ACCESSIBILITY IS DISABLED ***");
        }
        return false;
    }

    /**
     * 如果该AccessibilityService在已启用的服务列表中，则返回true。
     */
    public static boolean isAccessibilityEnabled(Context context, Class serviceClass) {
        // Without the system service there is nothing to query, so the answer is false.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        }
        List<AccessibilityServiceInfo> accessibilityServices =
                accessibilityManager
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : accessibilityServices) {
            Log.v(TAG, "isAccessibilityEnabled: " + info.getId());
            // This is a containment test, not equality: the id "com.app/.MyService" matches
            // package "com.app" and class MyService, because the simple class name is used rather
            // than the canonical one.
            if (info.getId().contains(context.getPackageName()) && info.getId().contains(serviceClass.getSimpleName())) {
                Log.v(TAG, "Accessibility is switched on!");
                return true;
            }
        }
        return false;
    }
}
