/*
 * Shows how to measure, with one illustration for objects on the ground and one for raised
 * objects, chosen with the same selector as the measuring screen. The choice lives only in this
 * activity and starts as the grounded case each time it opens. Back and confirm both just close
 * it. A banner ad is loaded in onResume with the same single retry used by DistanceActivity.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;

public class DistanceGuideActivity extends BaseActivity {

    private View mDistanceGuideBg;
    private View mDistanceObjectBg;
    private View mDistanceLandingObject;
    private View mDistanceNonLandingObject;
    /**
     * A local copy of the mode; it neither reads nor changes the choice made on the measuring
     * screen.
     */
    private boolean isLandingObject = true;

    private ViewGroup container;
    private BannerADHolder mBannerADHolder;
    private boolean firstBannerADError = true;
    private boolean bannerADLoaded = false;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DistanceGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_guide);

        initView();
    }

    private void initView() {
        // Both back and confirm only finish this screen, returning to whichever screen opened it.
        findViewById(R.id.back).setOnClickListener(v -> finish());

        mDistanceGuideBg = findViewById(R.id.distance_guide_bg);

        mDistanceObjectBg = findViewById(R.id.distance_object_bg);
        mDistanceObjectBg.setOnClickListener(v -> onDistanceObjectClick());

        mDistanceLandingObject = findViewById(R.id.distance_landing_object);
        mDistanceNonLandingObject = findViewById(R.id.distance_non_landing_object);

        findViewById(R.id.distance_guide_confirm).setOnClickListener(v -> finish());
    }

    /**
     * 切换测距物体类型
     */
    private void onDistanceObjectClick() {
        // Swaps the guide illustration along with the selector images; unlike the measuring
        // screen, there are no angles to reset.
        isLandingObject = !isLandingObject;
        if (isLandingObject) {
            mDistanceGuideBg.setBackgroundResource(R.drawable.distance_guide_landing_object);
            mDistanceObjectBg.setBackgroundResource(R.drawable.distance_landing_bg);
            mDistanceLandingObject.setVisibility(View.VISIBLE);
            mDistanceNonLandingObject.setVisibility(View.INVISIBLE);
        } else {
            mDistanceGuideBg.setBackgroundResource(R.drawable.distance_guide_non_landing_object);
            mDistanceObjectBg.setBackgroundResource(R.drawable.distance_non_landing_bg);
            mDistanceLandingObject.setVisibility(View.INVISIBLE);
            mDistanceNonLandingObject.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadBannerAD();
    }

    /**
     * 广告位
     */
    private void loadBannerAD() {
        // Outside the checked channel, an empty container clears the loaded flag so the banner is
        // requested again.
        if (!ChannelUtils.isHuaWeiChannel()) {
            if (container != null && container.getChildCount() < 1) {
                bannerADLoaded = false;
            }
        }

        // Skips the request when a banner is already loaded or ads are switched off.
        if (bannerADLoaded || !ADUtils.openAD()) {
            return;
        }

        if (container == null) {
            container = findViewById(R.id.ad_container);
        }

        // A previous holder is destroyed first so that only one banner is kept.
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }

        int width = ScreenUtils.getScreenWidth();
        ADUtils.loadBannerAD(this, container, "YOUR_BANNER_AD_ID_1", "YOUR_BANNER_AD_ID_2", "YOUR_BANNER_AD_ID_3", width, 4.0F, new BannerADListener() {
            @Override
            public void onSuccess(BannerADHolder holder) {
                mBannerADHolder = holder;
                bannerADLoaded = true;
            }

            @Override
            public void onError() {
                // firstBannerADError is never reset, so only the first error in this activity's
                // life triggers a retry.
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

        // The banner holder is released together with the activity.
        bannerADLoaded = false;
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
    }
}
