/*
 * Reads the app's channel string from a manifest meta-data entry and turns it into flags used by
 * ADUtils: privacy-policy timing, direct download and a numeric channel ID. Every channel query
 * reads the manifest again; nothing is cached. The privacy flags all come from the constant in
 * isEnterAfterAgreePrivacyPolicy().
 */
package com.basic.adlibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

/**
 * 渠道分类相关工具类
 */
public class ChannelUtils {

    private final static String HUAWEI = "huawei";
    private final static String VIVO = "vivo";
    private final static String OPPO = "oppo";
    private final static String XIAOMI = "xiaomi";
    private final static String MEIZU = "meizu";
    private final static String YINGYONGBAO = "yingyongbao";
    private final static String CHANNEL_360 = "360";
    private final static String WANDOUJIA = "wandoujia";
    private final static String BAIDU = "baidu";

    /**
     * 同意隐私权限之后再进入首页
     */
    public static boolean isEnterAfterAgreePrivacyPolicy() {
        // Fixed true, so isOpenADAfterAgreePrivacyPolicy() is true and
        // isAgreedPrivacyPolicyChannel() is false.
        return true;
    }

    /**
     * 从 meta-data 的 UMENG_CHANNEL 读取渠道
     */
    static String getChannelByXML() {
        // Returns the trimmed value, or null when there is no meta-data, the key is absent, or any
        // Throwable is raised.
        try {
            Context ctx = Utils.getApp();
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) {
                return null;
            }

            Object object = appInfo.metaData.get("UMENG_CHANNEL");

            if (null != object) {
                return object.toString().trim();
            }
        } catch (Throwable e) {

        }

        return null;
    }

    /**
     * 初始化时是否视为已同意隐私权限政策的渠道
     */
    static boolean isAgreedPrivacyPolicyChannel() {
        // Negates the fixed true above, so it is always false.
        return !isEnterAfterAgreePrivacyPolicy();
    }

    /**
     * 需要隐私权限政策同意之后再打开广告的渠道
     */
    static boolean isOpenADAfterAgreePrivacyPolicy() {
        return isEnterAfterAgreePrivacyPolicy();
    }

    /**
     * 直接下载广告包的渠道
     */
    static boolean isDirectDownloadChannel() {
        String curChannel = getChannelByXML();

        // Matching uses equals on the constant, so a null channel matches none and counts as
        // direct download.
        return !isHuaWeiChannel(curChannel)
                && !isVIVOChannel(curChannel)
                && !isOPPOChannel(curChannel);
    }

    /**
     * 是否是华为渠道
     */
    public static boolean isHuaWeiChannel() {
        return isHuaWeiChannel(getChannelByXML());
    }

    private static boolean isHuaWeiChannel(String channel) {
        return HUAWEI.equals(channel);
    }

    /**
     * 是否是小米渠道
     */
    private static boolean isXiaoMiChannel() {
        return isXiaoMiChannel(getChannelByXML());
    }

    private static boolean isXiaoMiChannel(String channel) {
        return XIAOMI.equals(channel);
    }

    /**
     * 是否vivo渠道
     */
    public static boolean isVIVOChannel() {
        return isVIVOChannel(getChannelByXML());
    }

    private static boolean isVIVOChannel(String channel) {
        return VIVO.equals(channel);
    }

    /**
     * 是否oppo渠道
     */
    public static boolean isOPPOChannel() {
        return isOPPOChannel(getChannelByXML());
    }

    private static boolean isOPPOChannel(String channel) {
        return OPPO.equals(channel);
    }

    /**
     * 获取渠道ID
     */
    public static int getChannelID() {
        // Exact, case-sensitive matches give a fixed ID; null or any other channel gives 999.
        String channel = getChannelByXML();

        if (HUAWEI.equals(channel)) {
            return 8;
        } else if (OPPO.equals(channel)) {
            return 6;
        } else if (VIVO.equals(channel)) {
            return 7;
        } else if (XIAOMI.equals(channel)) {
            return 10;
        } else if (MEIZU.equals(channel)) {
            return 13;
        } else if (YINGYONGBAO.equals(channel)) {
            return 9;
        } else if (BAIDU.equals(channel)) {
            return 1;
        }

        return 999;
    }
}
