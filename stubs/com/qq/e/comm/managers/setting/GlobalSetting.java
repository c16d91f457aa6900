/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setChannel(int channel) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
