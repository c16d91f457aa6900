/*
 * Keeps the last ad-show time in the default preferences. showAD is true unless updateShowADTime
 * has stored a time from today. openAD returns true unconditionally.
 */
package com.basic.adlibrary.util;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;

class ADTimeControlUtils {

    private static final String INIT_TIME = "2021-04-18 20:01:01";

    static boolean showAD() {
        String timeStr = SPStaticUtils.getString(SHOW_AD_TIME);
        return !TimeUtils.isToday(timeStr);
    }

    static void updateShowADTime() {
        SPStaticUtils.put(SHOW_AD_TIME, TimeUtils.getNowString());
    }

    static boolean openAD() {
        return true;
    }

    private static final String SHOW_AD_TIME = "show_ad_time";

}
