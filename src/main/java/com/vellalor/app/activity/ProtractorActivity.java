/*
 * Shows a camera preview on a SurfaceView for the protractor screen, with a banner ad below it. A
 * tap on the root view or checking the toggle calls startPreview. startPreview asks for the camera
 * permission if needed, then calls initSurfaceView, which opens the camera through CameraManager
 * as soon as the surface exists. Unchecking the toggle, or onStop, stops the preview and closes
 * the driver. Whenever code changes the toggle, its listener is detached first, so those changes
 * never call startPreview or stopPreview again.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.basic.adlibrary.event.ADShowEvent;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.ChannelUtils;
import com.basic.library.util.PermissionUtils;
import com.basic.library.view.dialog.RequestPermissionDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.util.camera.CameraManager;

import org.greenrobot.eventbus.EventBus;

public class ProtractorActivity extends BaseActivity {

  private boolean firstBannerADError = true;
  private boolean bannerADLoaded = false;
  private BannerADHolder mBannerADHolder;
  private ViewGroup container;
  private ToggleButton mCameraSwitch;
  private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
  private SurfaceView surfaceView;
  /**
   * Set when the surface is created and cleared when it is destroyed; it decides whether
   * initSurfaceView opens the camera at once or waits for surfaceCreated.
   */
  private boolean hasSurfaceHolder;

  public static void startActivity(Context context){
    Intent intent = new Intent();
    intent.setClass(context, ProtractorActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    BarUtils.transparentStatusBar(this);
    setContentView(R.layout.activity_protractor);

    initView();

    // Every CameraManager.get call comes from a tap, the toggle or onStop, all after onCreate
    // returns, so this init runs first.
    CameraManager.init(getApplication());
  }

  private void initView() {
    findViewById(R.id.root_view).setOnClickListener(v -> startPreview());
    mCameraSwitch = findViewById(R.id.camera_switch);
    // Visibility is switched here only once the surface exists; before that, initSurfaceView makes
    // the view visible itself.
    mOnCheckedChangeListener = (buttonView, isChecked) -> {
      if (isChecked){
        if (surfaceView != null && hasSurfaceHolder){
          surfaceView.setVisibility(View.VISIBLE);
        }
        startPreview();
      }else {
        if (surfaceView != null && hasSurfaceHolder){
          surfaceView.setVisibility(View.INVISIBLE);
        }
        stopPreview();
      }
    };
    mCameraSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  private void startPreview(){
    // If the permission is missing, the confirm button of the explain dialog continues the request
    // chain, and the callback either sets up the surface or rolls the toggle back.
    if (PermissionUtils.isGranted("CAMERA")){
      initSurfaceView();
    } else {
      PermissionUtils.permissionGroup("CAMERA")
          .explain((activity, shouldRequest, chain) -> new RequestPermissionDialog(activity,
              () -> chain.start(true))
              .show("量角器功能需要通过摄像头画面计算目标角度值，需要授权摄像头权限才能正常运行"))
          .rationale("摄像头权限使用说明", "量角器功能需要通过摄像头画面计算目标角度值，需要授权摄像头权限才能正常运行")
          .callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
              initSurfaceView();
            }

            @Override
            public void onDenied() {
              // Reset the switch without triggering the listener
              mCameraSwitch.setOnCheckedChangeListener(null);
              mCameraSwitch.setChecked(false);
              mCameraSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
              ToastUtils.showLong("该功能需要摄像头权限才能正常运行");
            }
          })
          .request();
    }
  }

  private void initSurfaceView(){
    if (surfaceView == null){
      surfaceView = findViewById(R.id.surface_view);
    }
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // Each call on the waiting branch adds one more callback; the hasSurfaceHolder check in
    // surfaceCreated lets only the first of them open the camera.
    if (hasSurfaceHolder) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          if (!hasSurfaceHolder) {
            hasSurfaceHolder = true;
            initCamera(holder);
          }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          hasSurfaceHolder = false;
        }
      });
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      surfaceView.setVisibility(View.VISIBLE);
    }
    // Shows the preview as running, with the listener detached so that startPreview is not called
    // again.
    mCameraSwitch.setOnCheckedChangeListener(null);
    mCameraSwitch.setChecked(true);
    mCameraSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.get().openDriver(surfaceHolder);
    } catch (Exception ioe) {
      return;
    }
  }

  private void stopPreview(){
    CameraManager.get().stopPreview();
    CameraManager.get().closeDriver();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The toggle keeps its checked state here, so the preview only restarts on a tap or when the
    // toggle is switched off and on again.
    stopPreview();
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadBannerAD();
  }

  private void loadBannerAD() {
    // On channels other than HuaWei, an empty container clears the loaded flag, so onResume loads
    // a banner again even after an earlier success.
    if (!ChannelUtils.isHuaWeiChannel() && container != null && container.getChildCount() < 1){
      bannerADLoaded = false;
    }
    if (!bannerADLoaded && ADUtils.openAD()) {
      if (container == null) {
        container = findViewById(R.id.ad_container);
      }
      if (mBannerADHolder != null) {
        mBannerADHolder.destroy();
        mBannerADHolder = null;
      }
      int deviceWidth = ScreenUtils.getScreenWidth();
      ADUtils.loadBannerAD(this, container, "YOUR_CSJ_PROTRACTOR_BANNER_ID", "YOUR_GDT_PROTRACTOR_BANNER_ID", "YOUR_PROTRACTOR_BANNER_SLOT_ID", deviceWidth, 4.0f,
          new BannerADListener() {
            @Override
            public void onSuccess(BannerADHolder bannerADHolder) {
              mBannerADHolder = bannerADHolder;
              bannerADLoaded = true;
            }

            @Override
            public void onError() {
              // Retries once per activity instance; the flag is never set back, so any later
              // error, including one from the retry, is ignored.
              if (firstBannerADError){
                firstBannerADError = false;
                loadBannerAD();
              }
            }
          });
    }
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

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // After the default back handling, posts an ADShowEvent on the default EventBus before
    // finishing.
    EventBus.getDefault().post(new ADShowEvent());
    finish();
  }
}
