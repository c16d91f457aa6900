/*
 * A non-cancelable dialog in the BasicAlertDialog style that remembers the root of whatever
 * content is set on it, returned by getRootView.
 */
package com.basic.library.view.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.basic.library.R;
import com.basic.library.basic.BasicDialog;

/**
 * 通用弹框
 */
public class CommonDialog extends BasicDialog {
    private View rootView;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.BasicAlertDialog);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // With a layout id, the stored view is the android.R.id.content container that holds the
        // inflated layout, not the layout's own root.
        rootView = findViewById(android.R.id.content);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        rootView = view;
    }

    /**
     * Null until one of the setContentView overloads has run.
     */
    public View getRootView() {
        return rootView;
    }
}
