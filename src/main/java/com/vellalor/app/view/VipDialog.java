/*
 * A non-cancelable dialog, styled BasicAlertDialog and laid out from dialog_vip, that shows a
 * title, a message and a confirm button and passes confirm clicks to an optional OnClickListener.
 * Views are bound only in onCreate, so show(title, message, confirm) calls show() before setting
 * text. showVIP and showUnlock are fixed-text shortcuts over it.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.vellalor.app.R;
import com.vellalor.app.base.BaseDialog;

/**
 * 需要VIP来操作
 */
public class VipDialog extends BaseDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnConfirm;

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }

    private OnClickListener mOnClickListener;

    public VipDialog(Context context, OnClickListener listener) {
        super(context, R.style.BasicAlertDialog);
        this.mOnClickListener = listener;
    }

    public VipDialog(Context context) {
        super(context, R.style.BasicAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip);
        setCancelable(false);
        //属性设置
        findViewById(R.id.close).setOnClickListener(view -> dismiss());
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        //属性设置
        mBtnConfirm.setOnClickListener(v -> {
            // The listener is null when the one-argument constructor was used and
            // setOnClickListener was never called. The button never dismisses the dialog itself,
            // and since it is non-cancelable, the close view or the caller must do that.
            if (mOnClickListener != null) {
                mOnClickListener.onClick();
            }
        });
    }

    public void show(String title, String message, String confirm) {
        // Must come first: mTvTitle, mTvContent and mBtnConfirm stay null until onCreate has run.
        show();
        //属性设置
        mTvTitle.setText(title);
        mTvContent.setText(message);
        mBtnConfirm.setText(confirm);
    }

    public void showVIP() {
        show("免费升级VIP",
                "限VIP用户使用该功能，\n观看视频可免费升级VIP。",
                "立即升级");
    }

    public void showUnlock() {
        show("获取去视频水印次数",
                "去视频水印次数已用完，\n观看视频获取更多次数。",
                "立即获取");
    }
}
