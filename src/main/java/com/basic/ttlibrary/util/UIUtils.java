package com.basic.ttlibrary.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, as the TT ad slots take them.
 */
public class UIUtils {

    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getScreenHeightDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
