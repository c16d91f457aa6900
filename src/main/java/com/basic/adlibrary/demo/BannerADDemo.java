/*
 * Loads one banner into ad_container when the activity resumes, using fixed IDs for two platforms.
 * bannerADLoaded is set only on success, which stops reloads on later resumes. A failed load is
 * retried once, and onDestroy releases the holder and clears the flag.
 */
package com.basic.adlibrary.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.basic.adlibrary.R;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.blankj.utilcode.util.ScreenUtils;

public class BannerADDemo extends Activity {

    private boolean firstBannerADError = true;
    private boolean bannerADLoaded = false;

    private ViewGroup container;
    private BannerADHolder mBannerADHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAD();
    }

    private void loadBannerAD() {
        // If both the first attempt and its retry fail, the flag stays false, so every later
        // onResume tries again, but without a retry because firstBannerADError is already false.
        if (bannerADLoaded) { // 已加载
            return;
        }
        if (!ADUtils.openAD()) {
            return;
        }

        if (container == null) {
            container = findViewById(R.id.ad_container);
        }
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
        int adWidth = ScreenUtils.getScreenWidth();
        // With a 1080-px screen width, the 6.4:1 ratio corresponds to a height of about 169 px
        // (1080 / 6.4 = 168.75).
        float adHeightScale = 6.4F; // 6.4:1
        String ttCodeID = "901121223";
        String gdtPosID = "4080052898050840";
        // This overload takes only two IDs, with no third-platform ID argument.
        ADUtils.loadBannerAD(BannerADDemo.this, container, ttCodeID, gdtPosID, adWidth, adHeightScale, new BannerADListener() {
            @Override
            public void onSuccess(BannerADHolder bannerADHolder) {
                mBannerADHolder = bannerADHolder;
                bannerADLoaded = true;
            }

            @Override
            public void onError() {
                if (firstBannerADError) {
                    firstBannerADError = false;
                    loadBannerAD();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
    }
}
