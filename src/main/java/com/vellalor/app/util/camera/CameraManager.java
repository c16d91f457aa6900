/*
 * Holds one process-wide handle to the back camera and its preview. init makes the instance, and
 * get returns it, or null before init. openDriver opens the camera if needed and starts preview on
 * a surface; stopPreview pauses the preview and closeDriver releases the camera. The camera and
 * previewing fields track that state, so a repeated open reuses the open camera and doesn't
 * restart a running preview.
 */
package com.vellalor.app.util.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * @Description: 后置摄像头的打开、预览和关闭，整个应用共用一个
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static CameraManager sCameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The instance is rebuilt only when the application context differs, so calling init from
        // each activity keeps the same camera state.
        if (sCameraManager == null || sCameraManager.context != context.getApplicationContext()) {
            sCameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    /**
     * 打开后置摄像头，在 holder 上显示预览
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        openDriver(holder, false);
    }

    /**
     * 同 openDriver，摄像头支持时连续对焦
     */
    public void openDriverContinuousFocus(SurfaceHolder holder) throws IOException {
        openDriver(holder, true);
    }

    private void openDriver(SurfaceHolder holder, boolean continuousFocus) throws IOException {
        if (camera == null) {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有后置摄像头");
            }
        }
        if (continuousFocus) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is applied only when the camera lists it; other cameras
            // keep their default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
        camera.setDisplayOrientation(displayOrientation());
        camera.setPreviewDisplay(holder);
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * 后置摄像头画面相对屏幕的旋转角度（后置摄像头的传感器装在横向 90 度）
     */
    private int displayOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Maps display rotation 0..3 to degrees: rotation 0 gives 90, 1 gives 0, 2 gives 270 and 3
        // gives 180.
        return (90 - rotation * 90 + 360) % 360;
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }
}
