/*
 * Hosts a full-screen RulerView with the status bar hidden, and keeps its current tick position
 * through saved instance state when the activity is recreated. An interstitial ad is requested in
 * onResume until one has loaded, with one retry after the first error. Its holder is released in
 * onDestroy. Back posts an ADShowEvent before the activity finishes.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.InterstitialADHolder;
import com.basic.adlibrary.util.InterstitialADListener;
import com.blankj.utilcode.util.BarUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.view.RulerView;

import org.greenrobot.eventbus.EventBus;

public class RulerActivity extends BaseActivity {

  private boolean firstInterstitialADError = true;
  private boolean interstitialADLoaded = false;
  private InterstitialADHolder mInterstitialADHolder;
  private RulerView mRulerView;

  public static void startActivity(Context context){
    Intent intent = new Intent();
    intent.setClass(context, RulerActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    BarUtils.setStatusBarVisibility(this, false);
    setContentView(R.layout.activity_ruler);
    showUserStatementDialog = false;

    mRulerView = findViewById(R.id.ruler_view);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (mRulerView != null){
      // These keys must match the ones onRestoreInstanceState reads, or the restored tick falls
      // back to the Bundle defaults.
      outState.putFloat("TickLine", mRulerView.getCurrentTickLine());
      outState.putInt("TickValue", mRulerView.getCurrentTickValue());
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Runs after onCreate has found the ruler view, so the saved line and value are applied to
    // that view.
    super.onRestoreInstanceState(savedInstanceState);
    if (mRulerView != null){
      mRulerView.setCurrentTick(savedInstanceState.getFloat("TickLine"), savedInstanceState.getInt("TickValue"));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadInterstitialAD();
  }

  private void loadInterstitialAD(){
    // interstitialADLoaded is set back to false only in onDestroy, so after one successful load,
    // later resumes skip the request.
    if (!interstitialADLoaded && ADUtils.openAD()) {
      if (mInterstitialADHolder != null) {
        mInterstitialADHolder.destroy();
        mInterstitialADHolder = null;
      }
      ADUtils.loadInterstitialAD(this, "YOUR_CSJ_RULER_INTERSTITIAL_ID", "YOUR_GDT_RULER_INTERSTITIAL_ID", "YOUR_RULER_INTERSTITIAL_SLOT_ID", new InterstitialADListener() {
        @Override
        public void onSuccess(InterstitialADHolder interstitialADHolder) {
          mInterstitialADHolder = interstitialADHolder;
          interstitialADLoaded = true;
        }

        @Override
        public void onError() {
          // Only the first error leads to a retry; the flag stays false after that, so later
          // failures end the attempts for this instance.
          if (firstInterstitialADError){
            firstInterstitialADError = false;
            loadInterstitialAD();
          }
        }
      });
    }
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

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    EventBus.getDefault().post(new ADShowEvent());
    finish();
  }
}
