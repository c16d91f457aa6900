/*
 * Displays a finished measurement. startActivity packs the user height, distance, object height
 * and two angles into the intent as preformatted strings, and initView copies each one unchanged
 * into its own text view. Back and confirm close the screen, and help opens the guide. On resume
 * an interstitial ad is requested once per activity instance, with one retry after the first
 * error, and it is released in onDestroy.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.InterstitialADHolder;
import com.basic.adlibrary.util.InterstitialADListener;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;

public class DistanceResultActivity extends BaseActivity {

    private InterstitialADHolder mInterstitialADHolder;
    private boolean firstInterstitialADError = true;
    private boolean interstitialADLoaded = false;

    /**
     * Every value arrives as a ready-made string, so the caller decides units and decimals.
     * DistanceActivity sends distance and height in metres with two decimals and the angles in
     * degrees.
     */
    public static void startActivity(Context context, String height, String objectDistance, String objectHeight, String lookDownAngle, String lookUpAngle) {
        Intent intent = new Intent();
        intent.setClass(context, DistanceResultActivity.class);
        intent.putExtra("height", height);
        intent.putExtra("objectDistance", objectDistance);
        intent.putExtra("objectHeight", objectHeight);
        intent.putExtra("lookDownAngle", lookDownAngle);
        intent.putExtra("lookUpAngle", lookUpAngle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_result);

        initView();
    }

    private void initView() {
        // Without an intent there is nothing to show, so the screen closes before any view is
        // filled.
        if (getIntent() == null) {
            finish();
            return;
        }

        findViewById(R.id.back).setOnClickListener(v -> finish());
        // Help opens the guide on top of this screen; finishing the guide returns here.
        findViewById(R.id.distance_help).setOnClickListener(v -> DistanceGuideActivity.startActivity(this));

        findViewById(R.id.result_confirm).setOnClickListener(v -> finish());

        TextView tvObjectHeight = findViewById(R.id.tv_object_height);
        tvObjectHeight.setText(getIntent().getStringExtra("objectHeight"));

        TextView tvLookDownAngle = findViewById(R.id.tv_look_down_angle);
        tvLookDownAngle.setText(getIntent().getStringExtra("lookDownAngle"));

        TextView tvLookUpAngle = findViewById(R.id.tv_look_up_angle);
        tvLookUpAngle.setText(getIntent().getStringExtra("lookUpAngle"));

        TextView tvObjectDistance = findViewById(R.id.tv_object_distance);
        tvObjectDistance.setText(getIntent().getStringExtra("objectDistance"));

        TextView tvHeight = findViewById(R.id.tv_height);
        tvHeight.setText(getIntent().getStringExtra("height"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadInterstitialAD();
    }

    private void loadInterstitialAD() {
        // Requests only once per activity instance, and never when ads are switched off.
        if (interstitialADLoaded || !ADUtils.openAD()) {
            return;
        }
        // A previous holder is destroyed before loading so that only one is kept.
        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }

        ADUtils.loadInterstitialAD(this, "YOUR_INTERSTITIAL_AD_ID_1", "YOUR_INTERSTITIAL_AD_ID_2", "YOUR_INTERSTITIAL_AD_ID_3", new InterstitialADListener() {
            @Override
            public void onSuccess(InterstitialADHolder holder) {
                mInterstitialADHolder = holder;
                interstitialADLoaded = true;
            }

            @Override
            public void onError() {
                // One retry only; later errors are ignored because the flag is never set back.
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

        // Clearing the flag with the holder leaves no record of an ad that has been destroyed.
        interstitialADLoaded = false;
        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
    }
}
