/*
 * Shows a non-cancelable consent dialog whose text links to three statement pages and whose two
 * buttons either exit the app or accept. Accepting calls BasicApplication's initUM, then the
 * caller's onAgreeClick, then dismisses. The link text is built in onCreate by finding each
 * bracketed title in R.string.user_statement_content. Each title inside its brackets gets a click
 * span and an app-colored span.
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
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;

/**
 * 隐私政策弹框
 */
public class PrivacyPolicyDialog extends BasicDialog {

    /**
     * Only acceptance is reported back, because disagreeing exits the app instead of calling back.
     */
    public interface OnClickListener {
        void onAgreeClick();
    }

    private OnClickListener mOnClickListener;

    public PrivacyPolicyDialog(@NonNull Context context, OnClickListener onClickListener) {
        super(context, R.style.BasicAlertDialog);
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside taps are both blocked, so the two buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_privacy_policy);

        //不同意
        findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            // exitApp runs before dismiss, and no callback fires on this path.
            AppUtils.exitApp();
            dismiss();
        });

        //同意
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // initUM is called before the listener, so code in onAgreeClick runs after it.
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
        String content = getContext().getString(R.string.user_statement_content);
        SpannableStringBuilder userStatementContent = new SpannableStringBuilder();
        userStatementContent.append(content);
        //用户协议
        int userAgreementIndex = content.indexOf("《用户协议》");
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens from the top activity when there is one, otherwise from the dialog's
                // context. Each link passes its own document type.
                UserStatementActivity.startActivity(ActivityUtils.getTopActivity() != null ? ActivityUtils.getTopActivity() : getContext(), UserStatementActivity.TYPE_USER_AGREEMENT);
            }
        };
        // indexOf finds the opening bracket, +1 skips it and +5 ends before the closing one,
        // covering the four title characters. For a bracket at index 10 the span runs from 11 up
        // to, but not including, 15.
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
        // The eight-character title uses the same scheme, from +1 to +9.
        userStatementContent.setSpan(childrenSpan, childrenIndex + 1, childrenIndex + 9, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        userStatementContent.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.app_color)), childrenIndex + 1, childrenIndex + 9, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView userStatementTipTv = findViewById(R.id.tv_user_statement_tip);
        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the links show
        // in color but do nothing.
        userStatementTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        userStatementTipTv.setText(userStatementContent);
    }
}
