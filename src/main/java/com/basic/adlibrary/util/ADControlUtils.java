/*
 * Saves the server's ad-control settings in the ad_control preferences and uses them to choose
 * which ad platform serves a request. initADControlData writes, for each ad type, a platform-order
 * string and a ratio string, plus the closeable and channel flags. getADPlatform parses the order
 * into the shared static AD_PLATFORM_* fields, then picks a slot from the ratio and today's show
 * count for a placement key. increaseADShowTimes bumps that count, so successive requests rotate
 * among slots in the configured proportion. The static platform fields are rewritten on every
 * selection.
 */
package com.basic.adlibrary.util;

import com.basic.adlibrary.bean.ADControlBean;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ADControlUtils {

    private ADControlUtils() {

    }

    private static final int AD_PLATFORM_0 = 0;//默认平台-穿山甲
    /**
     * Slot positions of each platform, set by initADPlatform and compared by the public
     * getADPlatform with the slot it returns.
     */
    static int AD_PLATFORM_TT = AD_PLATFORM_0;
    static int AD_PLATFORM_GDT = 1;//广点通
    static int AD_PLATFORM_KS = 2;//快手

    private static final String AD_CONTROL = "ad_control";

    //是否支持某一渠道
    static boolean isEnableChannel() {
        // False until initADControlData has stored a value. The key string equals ENABLE_CHANNEL.
        return SPUtils.getInstance(AD_CONTROL).getBoolean("enable_channel", false);
    }

    //是否可以关闭广告
    public static boolean getADCloseable() {
        return SPUtils.getInstance(AD_CONTROL).getBoolean(AD_CLOSEABLE, false);
    }

    private static final String AD_CLOSEABLE = "ad_closeable";
    private static final String ENABLE_CHANNEL = "enable_channel";
    //开屏广告
    private static final String SPLASH_PLATFORM = "splash_platform";
    private static final String SPLASH_CONTROL = "splash_control";
    //插屏广告
    private static final String INTERSTITIAL_PLATFORM = "interstitial_platform";
    private static final String INTERSTITIAL_CONTROL = "interstitial_control";
    //Banner
    private static final String BANNER_PLATFORM = "banner_platform";
    private static final String BANNER_CONTROL = "banner_control";
    //激励视频
    private static final String REWARD_VIDEO_PLATFORM = "reward_video_platform";
    private static final String REWARD_VIDEO_CONTROL = "reward_video_control";
    //模板广告
    private static final String NATIVE_EXPRESS_PLATFORM = "native_express_platform";
    private static final String NATIVE_EXPRESS_CONTROL = "native_express_control";
    //全屏视频
    private static final String FULL_SCREEN_VIDEO_PLATFORM = "full_screen_video_platform";
    private static final String FULL_SCREEN_VIDEO_CONTROL = "full_screen_video_control";

    public static void initADControlData(ADControlBean adControlBean) {
        if (adControlBean == null) {
            return;
        }
        // Every put passes true to commit synchronously. A non-zero server adCloseable becomes
        // true.
        SPUtils.getInstance(AD_CONTROL).put(AD_CLOSEABLE, adControlBean.adCloseable != 0, true);
        SPUtils.getInstance(AD_CONTROL).put(SPLASH_PLATFORM, adControlBean.splashPlatform, true);
        SPUtils.getInstance(AD_CONTROL).put(SPLASH_CONTROL, adControlBean.splashControl, true);
        SPUtils.getInstance(AD_CONTROL).put(INTERSTITIAL_PLATFORM, adControlBean.interstitialPlatform, true);
        SPUtils.getInstance(AD_CONTROL).put(INTERSTITIAL_CONTROL, adControlBean.interstitialControl, true);
        SPUtils.getInstance(AD_CONTROL).put(BANNER_PLATFORM, adControlBean.bannerPlatform, true);
        SPUtils.getInstance(AD_CONTROL).put(BANNER_CONTROL, adControlBean.bannerControl, true);
        SPUtils.getInstance(AD_CONTROL).put(REWARD_VIDEO_PLATFORM, adControlBean.rewardVideoPlatform, true);
        SPUtils.getInstance(AD_CONTROL).put(REWARD_VIDEO_CONTROL, adControlBean.rewardVideoControl, true);
        SPUtils.getInstance(AD_CONTROL).put(NATIVE_EXPRESS_PLATFORM, adControlBean.nativeExpressPlatform, true);
        SPUtils.getInstance(AD_CONTROL).put(NATIVE_EXPRESS_CONTROL, adControlBean.nativeExpressControl, true);
        SPUtils.getInstance(AD_CONTROL).put(FULL_SCREEN_VIDEO_PLATFORM, adControlBean.fullScreenVideoPlatform, true);
        SPUtils.getInstance(AD_CONTROL).put(FULL_SCREEN_VIDEO_CONTROL, adControlBean.fullScreenVideoControl, true);
        String channel = ChannelUtils.getChannelByXML();
        //开关广告的渠道名
        String disableChannels = adControlBean.disableChannels;
        //渠道作用版本
        String versionName = adControlBean.versionName;
        // Ads are turned off only when channel, disable list and version list are all non-empty,
        // the disable list contains the channel ignoring case, and the version list contains the
        // app's version name. Matching is by substring, so a channel that is part of a longer
        // listed name also matches.
        if (!StringUtils.isEmpty(channel) && !StringUtils.isEmpty(disableChannels) && disableChannels.toLowerCase().contains(channel.toLowerCase()) && !StringUtils.isEmpty(versionName) && versionName.contains(AppUtils.getAppVersionName())) {
            //关广告
            SPUtils.getInstance(AD_CONTROL).put(ENABLE_CHANNEL, false, true);
        } else {
            //开广告
            SPUtils.getInstance(AD_CONTROL).put(ENABLE_CHANNEL, true, true);
        }
    }

    static final int AD_TYPE_SPLASH = 0;//开屏
    static final int AD_TYPE_INTERSTITIAL = 1;//插屏
    static final int AD_TYPE_BANNER = 2;//BANNER
    static final int AD_TYPE_REWARD_VIDEO = 3;//激励视频
    static final int AD_TYPE_NATIVE_EXPRESS = 4;//模板广告
    static final int AD_TYPE_FULL_SCREEN_VIDEO = 5;//全屏视频

    private static String getADPlatformCode(int ADType) {
        switch (ADType) {
            case AD_TYPE_SPLASH:
                return SPUtils.getInstance(AD_CONTROL).getString(SPLASH_PLATFORM);
            case AD_TYPE_INTERSTITIAL:
                return SPUtils.getInstance(AD_CONTROL).getString(INTERSTITIAL_PLATFORM);
            case AD_TYPE_BANNER:
                return SPUtils.getInstance(AD_CONTROL).getString(BANNER_PLATFORM);
            case AD_TYPE_REWARD_VIDEO:
                return SPUtils.getInstance(AD_CONTROL).getString(REWARD_VIDEO_PLATFORM);
            case AD_TYPE_NATIVE_EXPRESS:
                return SPUtils.getInstance(AD_CONTROL).getString(NATIVE_EXPRESS_PLATFORM);
            case AD_TYPE_FULL_SCREEN_VIDEO:
                return SPUtils.getInstance(AD_CONTROL).getString(FULL_SCREEN_VIDEO_PLATFORM);
        }
        return null;
    }

    private static String getADControlCode(int ADType) {
        switch (ADType) {
            case AD_TYPE_SPLASH:
                return SPUtils.getInstance(AD_CONTROL).getString(SPLASH_CONTROL);
            case AD_TYPE_INTERSTITIAL:
                return SPUtils.getInstance(AD_CONTROL).getString(INTERSTITIAL_CONTROL);
            case AD_TYPE_BANNER:
                return SPUtils.getInstance(AD_CONTROL).getString(BANNER_CONTROL);
            case AD_TYPE_REWARD_VIDEO:
                return SPUtils.getInstance(AD_CONTROL).getString(REWARD_VIDEO_CONTROL);
            case AD_TYPE_NATIVE_EXPRESS:
                return SPUtils.getInstance(AD_CONTROL).getString(NATIVE_EXPRESS_CONTROL);
            case AD_TYPE_FULL_SCREEN_VIDEO:
                return SPUtils.getInstance(AD_CONTROL).getString(FULL_SCREEN_VIDEO_CONTROL);
        }
        return null;
    }

    private static final int AD_PLATFORMS = 3;//平台总数
    private static String AD_SHOW_TIMES = "ad_show_times";

    /**
     * Parses an order such as "1,0,2" (full-width commas are accepted) by taking the first digit
     * of each entry for TT, GDT and KS in turn, giving TT=1, GDT=0, KS=2. An empty string or any
     * parse error restores 0, 1, 2. Entries past the third are ignored. Fewer entries leave the
     * remaining fields as an earlier call set them.
     */
    private static void initADPlatform(int ADType) {
        String adPlatformCode = getADPlatformCode(ADType);

        LogUtils.w("广告平台顺序 = " + adPlatformCode);

        if (StringUtils.isEmpty(adPlatformCode)) {
            //默认平台，穿山甲、广点通、快手
            AD_PLATFORM_TT = AD_PLATFORM_0;
            AD_PLATFORM_GDT = 1;
            AD_PLATFORM_KS = 2;
            return;
        }
        try {
            adPlatformCode = adPlatformCode.replace("，", ",");
            String[] positions = adPlatformCode.split(",");
            for (int i = 0; i < positions.length; i++) {
                if (i == 0) {
                    AD_PLATFORM_TT = Integer.parseInt(positions[0].substring(0, 1));
                } else if (i == 1) {
                    AD_PLATFORM_GDT = Integer.parseInt(positions[1].substring(0, 1));
                } else if (i == 2) {
                    AD_PLATFORM_KS = Integer.parseInt(positions[2].substring(0, 1));
                }
            }
        } catch (Exception e) {
            //默认平台，穿山甲、广点通、快手
            AD_PLATFORM_TT = AD_PLATFORM_0;
            AD_PLATFORM_GDT = 1;
            AD_PLATFORM_KS = 2;
        }
    }

    /**
     * Returns -1 when no ratio is stored, its first three digits sum to 0 or parsing fails.
     * Otherwise it returns slot 0 to 2.
     */
    private static int getADPlatform(int ADType, String adControlKey) {
        try {
            // Runs first so that the caller's comparisons use this ad type's platform order.
            initADPlatform(ADType);
            String adControlCode = getADControlCode(ADType);
            LogUtils.w("广告展示比例 = " + adControlCode);
            if (adControlCode == null || adControlCode.length() == 0) {
                return -1;
            }
            // Only the first three ratio digits count. adArray holds their running totals.
            int count = Math.min(AD_PLATFORMS, adControlCode.length());
            int total = 0;
            List<Integer> adArray = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                total += Integer.parseInt(adControlCode.substring(i, i + 1));
                adArray.add(total);
            }
            if (total == 0) {
                return -1;
            }
            int showTimes = getADShowTimes(adControlKey);
            LogUtils.e("广告展示次数 = " + showTimes);
            // Scans the totals from the end and returns the first slot whose starting total is at
            // or below the remainder. For "211" the totals are 2, 3, 4, so remainders 0 and 1 give
            // slot 0, 2 gives slot 1 and 3 gives slot 2, a 2:1:1 rotation.
            int remainder = showTimes % total;
            while (count > 0) {
                if (remainder >= adArray.get(count - 1)) {
                    return count;
                }
                count--;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    //按展示次数和比例获取广告平台：穿山甲、优量汇、快手
    static int getADPlatform(int ADType, String ttPosId, String gdtPosId, String ksPosId) {
        // The concatenated ids form the counter key, so each id combination keeps its own count.
        String adControlKey = ttPosId + gdtPosId + ksPosId;
        int adPlatform = getADPlatform(ADType, adControlKey);
        // Only logs which platform the slot maps to. The slot itself is returned, and -1 matches
        // none.
        if (adPlatform == AD_PLATFORM_TT) {
            LogUtils.e("穿山甲");
        } else if (adPlatform == AD_PLATFORM_GDT) {
            LogUtils.e("优量汇");
        } else if (adPlatform == AD_PLATFORM_KS) {
            LogUtils.e("快手");
        }
        return adPlatform;
    }

    //每次广告展示完后，调用一下此方法，以便广告控制
    static void increaseADShowTimes(String adControlKey) {
        int showTimes = getADShowTimes(adControlKey);
        // getADShowTimes must run before this put, because it points AD_SHOW_TIMES at today's
        // file.
        SPUtils.getInstance(AD_SHOW_TIMES).put(EncryptUtils.encryptMD5ToString(adControlKey), showTimes + 1, true);
    }

    //获取当天的广告展示次数
    private static int getADShowTimes(String adControlKey) {
        // Renames the shared file to today's date string, so counts are kept per day and start at
        // 0 on a new day.
        AD_SHOW_TIMES = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        return SPUtils.getInstance(AD_SHOW_TIMES).getInt(EncryptUtils.encryptMD5ToString(adControlKey), 0);
    }

}
