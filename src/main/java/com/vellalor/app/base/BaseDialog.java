/*
 * App-wide dialog base that only passes the context and theme to BasicDialog.
 */
package com.vellalor.app.base;

import android.content.Context;

import com.basic.library.basic.BasicDialog;

/**
 * @Description: APP使用的弹框基类
 */
public class BaseDialog extends BasicDialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
