/*
 * Dialog subclass that only forwards each of the three platform constructors, giving the library's
 * dialogs a common base type.
 */
package com.basic.library.basic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BasicDialog extends Dialog {

    public BasicDialog(@NonNull Context context) {
        super(context);
    }

    public BasicDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Protected, so only subclasses can pass the cancel flag and listener.
     */
    protected BasicDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
