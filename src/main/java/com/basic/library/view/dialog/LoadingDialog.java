/*
 * Shows a non-cancelable dialog with no dim whose loading view spins while it is visible. The
 * rotation animator is built in onCreate, started in show and cancelled in dismiss, so the spin
 * follows the dialog's visibility.
 */
package com.basic.library.view.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.basic.library.R;
import com.basic.library.basic.BasicDialog;

/**
 * 加载框
 */
public class LoadingDialog extends BasicDialog {
    private View mLoading;
    private ObjectAnimator mRotateAnimator; // 旋转动画

    public LoadingDialog(Context context) {
        super(context, R.style.BasicAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            // A zero dim amount leaves the screen behind the dialog undarkened.
            getWindow().setDimAmount(0.0f);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_loading);

        mLoading = findViewById(R.id.loading);

        initAnimator();
    }

    /***************
     * 初始化动画
     ***************/
    private void initAnimator() {
        // This animates the view's rotation property, so mLoading must already be found.
        mRotateAnimator = ObjectAnimator.ofFloat(mLoading, "rotation", 0f, 360f);
        // One full 0 to 360 turn every 1250 ms. A null interpolator gives constant speed, and it
        // repeats forever.
        mRotateAnimator.setDuration(1250L);
        mRotateAnimator.setInterpolator(null);
        mRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, which builds the animator, so starting it
        // after super.show lets the null check pass the first time.
        super.show();
        if (mRotateAnimator != null) {
            mRotateAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mRotateAnimator != null) {
            // cancel stops at the current angle, and the next start begins again from 0.
            mRotateAnimator.cancel();
        }
    }
}
