/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import adstandin.AdStandIn;

/** An express ad that is its own view: render() fills it; a tap is a click. */
public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void render() {
        AdStandIn.post(() -> {
            if (getChildCount() == 0) {
                int width = size.width > 0 ? AdStandIn.dp2px(getContext(), size.width)
                        : getResources().getDisplayMetrics().widthPixels;
                int height = size.height > 0 ? AdStandIn.dp2px(getContext(), size.height) : width * 9 / 16;
                View block = AdStandIn.block(getContext(), width, height);
                block.setOnClickListener(v -> listener.onADClicked(this));
                addView(block);
            }
            listener.onRenderSuccess(this);
            if (!exposed && isAttachedToWindow()) {
                exposed = true;
                listener.onADExposure(this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
