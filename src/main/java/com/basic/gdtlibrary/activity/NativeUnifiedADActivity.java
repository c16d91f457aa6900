/*
 * Shows a native unified ad layout. It inflates the layout, binds the poster, title, description,
 * logos, media view, ad container and ripple view, and puts a click listener on the action area.
 * startActivity and finish both apply fade transitions. startArrowAnim runs a looping arrow
 * animation on demand, and onDestroy stops that animation and the ripple effect.
 */
package com.basic.gdtlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.basic.adlibrary.R;
import com.basic.adlibrary.view.RippleView;
import com.blankj.utilcode.util.SizeUtils;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class NativeUnifiedADActivity extends AppCompatActivity implements View.OnClickListener {

    private NativeAdContainer mNativeAdContainer;

    private View mArrowUp;
    private TextView mTvAction;
    private ImageView mIvClose;
    private RippleView mRippleView;
    private MediaView mGdtMediaView;
    private FrameLayout mNativeUnifiedAd;

    private Animation mAnimation;
    private ImageView mImgPoster;
    private ImageView mAdLogo;
    private ImageView mImgLogo;
    private TextView mTextDesc;
    private TextView mTextTitle;
    private View mClickAction;

    /**
     * Works from any context, but the fade transition is applied only when the context is an
     * Activity, since overridePendingTransition is an Activity method.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NativeUnifiedADActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up in initView, otherwise findViewById returns
        // null and setting the click listener on click_action throws.
        setContentView(R.layout.ad_activity_native_unified_ad);
        initView();
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout. Only the
     * click_action view gets a listener.
     */
    private void initView() {
        mGdtMediaView = findViewById(R.id.gdt_media_view);
        mImgPoster = findViewById(R.id.img_poster);
        mNativeUnifiedAd = findViewById(R.id.native_unified_ad);
        mIvClose = findViewById(R.id.iv_close);
        mTextTitle = findViewById(R.id.text_title);
        mTextDesc = findViewById(R.id.text_desc);
        mArrowUp = findViewById(R.id.arrow_up);
        mTvAction = findViewById(R.id.tv_action);
        mImgLogo = findViewById(R.id.img_logo);
        mAdLogo = findViewById(R.id.ad_logo);
        mClickAction = findViewById(R.id.click_action);
        mClickAction.setOnClickListener(this);
        mNativeAdContainer = findViewById(R.id.native_ad_container);
        mRippleView = findViewById(R.id.ripple_view);
    }

    public void startArrowAnim() {
        if (mArrowUp != null) {
            // Moves the arrow 10dp down and back, 600ms each way. The repeat count is infinite, so
            // it runs until cancelled in onDestroy. Calling again replaces mAnimation, and only
            // the latest one is cancelled.
            mAnimation = new TranslateAnimation(0, 0, 0, SizeUtils.dp2px(10));
            mAnimation.setDuration(600);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setRepeatMode(Animation.REVERSE);
            mArrowUp.startAnimation(mAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_action) {
        }
    }

    @Override
    public void finish() {
        // The transition override follows super.finish so that it replaces the default exit
        // animation for this close.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * mAnimation stays null if startArrowAnim never ran, hence the check. The ripple view also
     * runs an animation that is stopped here when the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        if (mRippleView != null) {
            mRippleView.cancelAnimation();
        }
    }
}
