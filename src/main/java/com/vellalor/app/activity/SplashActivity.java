/*
 * Decides how the launch screen moves on to MainActivity: after a privacy policy dialog, after a
 * splash ad, or after a 3 second timer when the ad channel is off. A sticky ADControlEvent can
 * also start the ad load. isADLoaded lets only one of onCreate, the timer or the event start the
 * ad or move on. These paths lead to next, which needs two calls while the activity stays resumed
 * before it opens MainActivity.
 */
package com.vellalor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.basic.adlibrary.event.ADControlEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.adlibrary.util.SplashADListener;
import com.basic.library.basic.BasicApplication;
import com.basic.library.view.dialog.PrivacyPolicyDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
  private ViewGroup container;
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private boolean isADLoaded = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    showUserStatementDialog = false;

    if (ChannelUtils.isEnterAfterAgreePrivacyPolicy() && BasicApplication.getInstance().isShowUserStatement()) {
      new PrivacyPolicyDialog(this, this::next).show();
    }else if (ADUtils.isEnableChannel()){
      if (mHandler != null){
        // The start view appears after 300 ms when other activities are already open, and after
        // 1300 ms otherwise.
        mHandler.postDelayed(mShowStartView, ActivityUtils.getActivityList().size() > 1 ? 300 : 1300);
      }
      isADLoaded = true;
      loadSplashAD();
    }else {
      if (mHandler != null){
        mHandler.postDelayed(mNextActivity, 3000);
      }
    }
    // The subscriber is sticky, so an ADControlEvent posted before this call is delivered right
    // after it.
    EventBus.getDefault().register(this);
  }

  private Runnable mShowStartView = () -> findViewById(R.id.splash_start).setVisibility(ChannelUtils.isVIVOChannel() ? View.INVISIBLE : View.VISIBLE);

  private Runnable mNextActivity = () -> {
    if (!isADLoaded){
      isADLoaded = true;
      next();
    }
  };

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onADControlEvent(ADControlEvent event) {
    if (ChannelUtils.isEnterAfterAgreePrivacyPolicy() && BasicApplication.getInstance().isShowUserStatement()){
      return;
    }
    // Cancels the 3 second fallback, so the event decides the next step instead of the timer.
    if (mHandler != null)
      mHandler.removeCallbacks(mNextActivity);
    if (!isADLoaded) {
      if (mHandler != null){
        mHandler.postDelayed(mShowStartView, ActivityUtils.getActivityList().size() > 1 ? 300 : 1300);
      }
      isADLoaded = true;
      loadSplashAD();
    }
  }

  private boolean firstSplashADError = true;

  private void loadSplashAD() {
    if (!ADUtils.openAD()) {
      next();
      return;
    }
    if (container == null) {
      container = findViewById(R.id.ad_container);
    }
    ADUtils.loadSplashAD(this, container, "YOUR_CSJ_SPLASH_ID", "YOUR_GDT_SPLASH_ID", "YOUR_SPLASH_SLOT_ID", new SplashADListener() {
      @Override
      public void onADClicked() {
        // Lets onResume open MainActivity at once when the user comes back after the click.
        adClicked = true;
      }

      @Override
      public void onADDismissed() {
        next();
      }

      @Override
      public void onError() {
        if (firstSplashADError){
          firstSplashADError = false;
          loadSplashAD();
        }else {
          next();
        }
      }
    });
  }

  private boolean canJump = false;
  private boolean adClicked = false;

  /**
   * Works as a two-step gate: the first call only arms canJump, and the second opens MainActivity
   * and finishes. For example, onResume arms it and a later onADDismissed jumps. If the ad is
   * dismissed while the activity is paused, onPause has already cleared the flag, so that call
   * only re-arms it and the next onResume jumps.
   */
  private void next() {
    if (canJump) {
      MainActivity.startActivity(this);
      finish();
    }
    canJump = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adClicked){
      canJump = true;
    }
    next();
  }

  @Override
  protected void onPause() {
    super.onPause();
    canJump = false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returns true for Back and Home so these key presses are not passed to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mHandler != null){
      // Clears all pending runnables and nulls the handler; the null checks on mHandler elsewhere
      // cover calls that come after this.
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }
    EventBus.getDefault().unregister(this);
  }
}
