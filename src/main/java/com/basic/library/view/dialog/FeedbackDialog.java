/*
 * Shows a feedback dialog with three contact rows, each with a copy button that puts that row's
 * value on the clipboard and shows a toast. The email row's text comes from the R.string.email
 * resource, and the close button dismisses the dialog.
 */
package com.basic.library.view.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.basic.library.R;
import com.basic.library.basic.BasicDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 反馈弹框
 */
public class FeedbackDialog extends BasicDialog {

    public FeedbackDialog(Context context) {
        super(context, R.style.BasicAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_feedback);

        // Lookups come after setContentView, and the layout must hold every id used here or
        // findViewById returns null.
        findViewById(R.id.close).setOnClickListener(v -> dismiss());


        //微信
        ((TextView) findViewById(R.id.tv_wx)).setText("微信:");
        findViewById(R.id.tv_wx_copy).setOnClickListener(v -> copyToClipboard(""));

        //电话
        ((TextView) findViewById(R.id.tv_phone)).setText("电话:");
        findViewById(R.id.tv_phone_copy).setOnClickListener(v -> copyToClipboard(""));

        //邮箱
        String email = getContext().getResources().getString(R.string.email);
        ((TextView) findViewById(R.id.tv_email)).setText("邮箱:" + email);
        findViewById(R.id.tv_email_copy).setOnClickListener(v -> copyToClipboard(email));
    }

    /***************
     * 复制到剪贴板
     ***************/
    private void copyToClipboard(String text) {
        try {
            ClipData clip = ClipData.newPlainText("Label", text);
            // Uses the application context from Utils.getApp rather than the dialog's own context.
            ClipboardManager cbm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
            // A missing clipboard service returns quietly with no toast, and any other exception
            // is swallowed, so a failed copy shows the user nothing.
            if (cbm == null) {
                return;
            }
            cbm.setPrimaryClip(clip);
            ToastUtils.showLong("已复制");
        } catch (Exception e) {

        }
    }
}
