/*
 * Requests one interstitial when the activity resumes, using fixed IDs for two platforms.
 * interstitialADLoaded is set only on success and blocks reloads on later resumes. The first error
 * retries once, and onDestroy destroys the holder and clears the flag.
 */
package com.basic.adlibrary.demo;

import android.app.Activity;
import android.os.Bundle;

import com.basic.adlibrary.R;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.InterstitialADHolder;
import com.basic.adlibrary.util.InterstitialADListener;

public class InterstitialADDemo extends Activity {

    private boolean firstInterstitialADError = true;
    private boolean interstitialADLoaded = false;

    private InterstitialADHolder mInterstitialADHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInterstitialAD();
    }

    private void loadInterstitialAD() {
        // A failed load leaves this false, so the next onResume requests again. After the single
        // retry has been used, though, errors are no longer retried.
        if (interstitialADLoaded) { // 已加载
            return;
        }
        if (!ADUtils.openAD()) {
            return;
        }

        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
        String ttCodeID = "945509702";
        String gdtPosID = "4080298282218338";
        // Two-ID overload. Unlike ADTest, onSuccess stores the holder without first destroying an
        // earlier one or checking isDestroyed().
        ADUtils.loadInterstitialAD(InterstitialADDemo.this, ttCodeID, gdtPosID, new InterstitialADListener() {
            @Override
            public void onSuccess(InterstitialADHolder interstitialADHolder) {
                mInterstitialADHolder = interstitialADHolder;
                interstitialADLoaded = true;
            }

            @Override
            public void onError() {
                if (firstInterstitialADError) {
                    firstInterstitialADError = false;
                    loadInterstitialAD();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        interstitialADLoaded = false;
        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
    }
}
