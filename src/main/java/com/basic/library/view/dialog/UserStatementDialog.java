/*
 * Presents the user-statement consent dialog, or skips it when BasicApplication reports it need
 * not be shown. showUserStatement is the entry point: on the skip path it calls onAgreeClick at
 * once and shows nothing. Otherwise the dialog shows, agree calls initUM, onAgreeClick and
 * dismiss, and disagree calls onDisagreeClick and dismiss. The text is built in onCreate from
 * R.string.user_statement_tip, with clickable, app-colored spans on three bracketed titles.
 */
package com.basic.library.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.basic.library.R;
import com.basic.library.activity.UserStatementActivity;
import com.basic.library.basic.BasicApplication;
import com.basic.library.basic.BasicDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;

/**
 * 用户声明弹框
 */
public class UserStatementDialog extends BasicDialog {

    /**
     * Disagreement is reported back here, so the caller decides what happens next.
     */
    public interface OnClickListener {
        void onAgreeClick();

        void onDisagreeClick();
    }

    private OnClickListener mOnClickListener;

    /**
     * Set this before showUserStatement, because the skip path calls the listener straight away.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public UserStatementDialog(@NonNull Context context) {
        super(context, R.style.BasicAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps are blocked, leaving the two buttons as the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_user_statement);

        findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onDisagreeClick();
            }
            dismiss();
        });

        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // initUM runs before the listener, so it has already been called when onAgreeClick
            // runs.
            BasicApplication.getInstance().initUM("", false);
            if (mOnClickListener != null) {
                mOnClickListener.onAgreeClick();
            }
            dismiss();
        });

        initUserStatementContent();
    }

    /***************
     * 初始化用户声明的内容
     ***************/
    private void initUserStatementContent() {
        String content = getContext().getString(R.string.user_statement_tip);
        SpannableStringBuilder userStatementContent = new SpannableStringBuilder();
        userStatementContent.append(content);
        //用户协议
        int userAgreementIndex = content.indexOf("《用户协议》");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Uses the top activity when available, otherwise the dialog context. Each link
                // passes its own document type.
                UserStatementActivity.startActivity(ActivityUtils.getTopActivity() != null ? ActivityUtils.getTopActivity() : getContext(), UserStatementActivity.TYPE_USER_AGREEMENT);
            }
        };
        // +1 to +5 covers the four characters between the brackets. With the opening bracket at
        // index 20, the span runs from 21 up to, but not including, 25.
        userStatementContent.setSpan(userAgreementSpan, userAgreementIndex + 1, userAgreementIndex + 5, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        userStatementContent.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.app_color)), userAgreementIndex + 1, userAgreementIndex + 5, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策
        int privacyIndex = content.indexOf("《隐私政策》");
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UserStatementActivity.startActivity(ActivityUtils.getTopActivity() != null ? ActivityUtils.getTopActivity() : getContext(), UserStatementActivity.TYPE_PRIVACY_POLICY);
            }
        };
        userStatementContent.setSpan(privacySpan, privacyIndex + 1, privacyIndex + 5, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        userStatementContent.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.app_color)), privacyIndex + 1, privacyIndex + 5, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        //儿童隐私保护政策
        int childrenIndex = content.indexOf("《儿童隐私保护政策》");
        ClickableSpan childrenSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UserStatementActivity.startActivity(ActivityUtils.getTopActivity() != null ? ActivityUtils.getTopActivity() : getContext(), UserStatementActivity.TYPE_CHILDREN_PRIVACY_POLICY);
            }
        };
        // The eight-character title uses +1 to +9 in the same way.
        userStatementContent.setSpan(childrenSpan, childrenIndex + 1, childrenIndex + 9, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        userStatementContent.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.app_color)), childrenIndex + 1, childrenIndex + 9, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView userStatementTipTv = findViewById(R.id.tv_user_statement_tip);
        // Without this movement method, taps on the ClickableSpans never reach onClick.
        userStatementTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        userStatementTipTv.setText(userStatementContent);
    }

    /***************
     * 展示用户声明弹框
     ***************/
    public void showUserStatement() {
        // When isShowUserStatement is false the dialog is never shown and initUM is not called
        // here. Only onAgreeClick runs, and with no listener set nothing happens.
        if (!BasicApplication.getInstance().isShowUserStatement()) {
            if (mOnClickListener != null) {
                mOnClickListener.onAgreeClick();
            }
            return;
        }

        show();
    }
}
