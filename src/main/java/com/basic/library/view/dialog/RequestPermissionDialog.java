/*
 * Shows a non-cancelable message before a permission request, with text passed to show(String) and
 * a confirm button that calls the listener and then dismisses. The listener can come from the
 * constructor or from setOnClickListener, and it may be null.
 */
package com.basic.library.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.basic.library.R;
import com.basic.library.basic.BasicDialog;

/**
 * 申请权限弹框
 */
public class RequestPermissionDialog extends BasicDialog {
    private OnClickListener mOnClickListener;
    private TextView mTvContent;

    public interface OnClickListener {
        void onClick();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public RequestPermissionDialog(@NonNull Context context) {
        super(context, R.style.BasicAlertDialog);
    }

    public RequestPermissionDialog(@NonNull Context context, OnClickListener onClickListener) {
        super(context, R.style.BasicAlertDialog);
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_request_permission);

        setCancelable(false);

        mTvContent = findViewById(R.id.tv_content);

        // The listener runs before dismiss, and a null listener only dismisses.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick();
            }
            dismiss();
        });
    }

    /***************
     * 展示
     ***************/
    public void show(String content) {
        // show must come first, because onCreate runs during the first show and sets mTvContent,
        // which is null before that.
        show();
        mTvContent.setText(content);
    }
}
