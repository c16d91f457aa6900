/*
 * Base activity that owns a loading dialog and a user-statement dialog, both created in onCreate,
 * and ties them to the lifecycle. The statement dialog is shown on each resume while
 * showUserStatementDialog is true and dismissed on pause and destroy. The class also scales
 * resources to a 1080-unit design width and applies a fade transition on every startActivity and
 * finish.
 */
package com.basic.library.basic;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.basic.library.view.dialog.LoadingDialog;
import com.basic.library.view.dialog.UserStatementDialog;
import com.blankj.utilcode.util.AdaptScreenUtils;

public class BasicActivity extends AppCompatActivity {

    private LoadingDialog mLoadingDialog;
    private UserStatementDialog mUserStatementDialog;
    /**
     * Read on every resume, so a subclass can set it false before onResume to suppress the
     * statement dialog, and a later change takes effect at the next resume.
     */
    protected boolean showUserStatementDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(this);
        mUserStatementDialog = new UserStatementDialog(this);
    }

    /**
     * Call after super.onCreate; before that the dialog is still null and the listener is silently
     * dropped.
     */
    protected void setUserStatementDialogListener(UserStatementDialog.OnClickListener listener) {
        if (mUserStatementDialog != null) {
            mUserStatementDialog.setOnClickListener(listener);
        }
    }

    private void showUserStatementDialog() {
        if (showUserStatementDialog) {
            // The isShowing check keeps repeated resumes from showing the dialog a second time.
            if (mUserStatementDialog != null && !mUserStatementDialog.isShowing()) {
                mUserStatementDialog.showUserStatement();
            }
        }
    }

    private void dismissUserStatementDialog() {
        if (mUserStatementDialog != null && mUserStatementDialog.isShowing()) {
            mUserStatementDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUserStatementDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissUserStatementDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so none stays attached to the destroyed activity's
        // window.
        dismissUserStatementDialog();
        dismissLoadingDialog();
    }

    public void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public Resources getResources() {
        // AdaptScreenUtils rescales the display metrics so that 1080 design units span the screen
        // width, and every resource lookup through this activity goes through it.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1080);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Called after the super call so the fade applies to the transition that was just started.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
