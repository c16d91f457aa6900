/*
 * Asks for the user's height in centimetres with a number picker, passes the value to the listener
 * on confirm, then closes. It reads its starting value from the stored "height" preference but
 * doesn't write it back.
 */
package com.vellalor.app.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;

import com.blankj.utilcode.util.SPStaticUtils;
import com.vellalor.app.R;
import com.vellalor.app.base.BaseDialog;

/**
 * @Description: 输入身高（厘米），测距用
 */
public class HeightDialog extends BaseDialog {

    public interface OnHeightListener {
        void onHeight(int height);
    }

    private final OnHeightListener mOnHeightListener;

    public HeightDialog(Context context, OnHeightListener listener) {
        super(context, R.style.BasicAlertDialog);
        this.mOnHeightListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_height);
        // 必须确认身高才能测距
        setCancelable(false);

        NumberPicker picker = findViewById(R.id.np_height);
        picker.setMinValue(80);
        picker.setMaxValue(250);
        picker.setWrapSelectorWheel(false);
        // Starts at the stored height, or 170 when none is stored; values below 80 are raised to
        // the picker's minimum.
        picker.setValue(Math.max(SPStaticUtils.getInt("height", 170), 80));

        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Clearing focus commits a value typed into the picker's text field before getValue
            // reads it.
            picker.clearFocus();
            if (mOnHeightListener != null) {
                mOnHeightListener.onHeight(picker.getValue());
            }
            dismiss();
        });
    }
}
