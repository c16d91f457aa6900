/*
 * Application base that stores itself as a static singleton and, through initUM, decides whether
 * the user statement is still pending and when to start analytics. Pre-initialisation runs once,
 * with the first non-empty key. Full initialisation runs only when a key is stored and the
 * statement is not pending; it then marks the privacy policy as agreed and calls the
 * onAgreedPrivacyPolicy hook.
 */
package com.basic.library.basic;

import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class BasicApplication extends MultiDexApplication {

    /**
     * Static, so only the first non-empty key passed to initUM is kept across calls.
     */
    private static String sUMAppKey;
    private static BasicApplication sInstance;
    private int disagreeUserStatement;
    private boolean agreedPrivacyPolicy;
    private boolean showUserStatement;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Utils.init(this);
        //hook华为校验
        LoadedApkHuaWei.hookHuaWeiVerifier(this);
    }

    public void initUM(String appKey, boolean isDebug) {
        if (TextUtils.isEmpty(BasicApplication.sUMAppKey) && !TextUtils.isEmpty(appKey)) {
            BasicApplication.sUMAppKey = appKey;
            UMConfigure.preInit(this, BasicApplication.sUMAppKey, null);
        }
        if (TextUtils.isEmpty(appKey)) {
            showUserStatement = false;
            // The empty key turns the statement off persistently, and the true argument writes it
            // synchronously.
            SPStaticUtils.put("show_user_statement", false, true);
        } else {
            // Defaults to true, so a fresh install shows the statement until false is stored under
            // this key.
            showUserStatement = SPStaticUtils.getBoolean("show_user_statement", true);
        }
        // Example: with key "abc" and a stored flag of false, analytics starts; with the flag
        // true, only pre-init has run and agreedPrivacyPolicy stays false.
        if (!TextUtils.isEmpty(BasicApplication.sUMAppKey) && !showUserStatement) {
            agreedPrivacyPolicy = true;
            UMConfigure.init(this, BasicApplication.sUMAppKey, null, UMConfigure.DEVICE_TYPE_PHONE, "");
            UMConfigure.setLogEnabled(isDebug);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            onAgreedPrivacyPolicy();
        }
    }

    public boolean isShowUserStatement() {
        return showUserStatement;
    }

    public int getDisagreeUserStatement() {
        // Pre-increment: the first call returns 1 and the second returns 2.
        return ++disagreeUserStatement;
    }

    /**
     * One-way: passing false never clears an earlier agreement.
     */
    public void setAgreedPrivacyPolicy(boolean agree) {
        if (agree) {
            this.agreedPrivacyPolicy = true;
        }
    }

    public boolean isAgreedPrivacyPolicy() {
        return this.agreedPrivacyPolicy;
    }

    /**
     * Empty hook for subclasses, called after analytics initialisation in initUM.
     */
    protected void onAgreedPrivacyPolicy() {
    }

    /**
     * Null until onCreate has run.
     */
    public static BasicApplication getInstance() {
        return sInstance;
    }
}
