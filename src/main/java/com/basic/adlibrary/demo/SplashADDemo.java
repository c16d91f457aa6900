/*
 * Loads a splash ad into ad_container and finishes the activity after the ad is dismissed, after a
 * second load failure, or at once when ads are off. Finishing goes through canJump: next() arms it
 * on the first call and finishes on the next call. onPause disarms it, so leaving the screen, for
 * example to follow an ad click, delays the exit until onResume runs again.
 */
package com.basic.adlibrary.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.basic.adlibrary.R;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.SplashADListener;

//开屏
public class SplashADDemo extends Activity {

    private ViewGroup container;
    private boolean firstSplashADError = true;

    private boolean canJump = false;
    private boolean adClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        loadSplashAD();
    }

    private void loadSplashAD() {
        if (!ADUtils.openAD()) {
            next();
            return;
        }
        // Looked up once and reused, because the retry in onError calls this method again.
        if (container == null) {
            container = findViewById(R.id.ad_container);
        }
        ADUtils.loadSplashAD(this, container, "YOUR_TT_SPLASH_ID", "YOUR_GDT_SPLASH_ID", new SplashADListener() {

            @Override
            public void onADClicked() {
                adClicked = true;
            }

            @Override
            public void onADDismissed() {
                next();
            }

            @Override
            public void onError() {
                //首次加载失败时重试一次，再失败则跳过
                if (firstSplashADError) {
                    firstSplashADError = false;
                    loadSplashAD();
                } else {
                    next();
                }
            }

        });
    }

    /**
     * Startup trace: onResume calls this first and only arms canJump, then onADDismissed calls it
     * again and finishes. With ads off, onCreate arms it and the following onResume finishes.
     */
    private void next() {

        if (canJump) {
            this.finish();
        }
        canJump = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a click, onPause has cleared canJump. Re-arming it here makes the next() below
        // finish as soon as the user returns.
        if (adClicked) {
            canJump = true;
        }
        next();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * 屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the splash is left only through next().
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
