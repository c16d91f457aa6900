/*
 * Stand-in for the HuaWei verifier hook (a fix for one vendor's devices, not rebuilt here): there
 * is no such device under Robolectric, so there is nothing to hook.
 */
package com.llew.huawei.verifier;

import android.content.Context;

public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Context context) {
    }
}
