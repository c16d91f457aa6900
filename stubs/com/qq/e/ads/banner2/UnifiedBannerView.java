/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

/** A banner that is its own view: loadAD() fills it with the placeholder; a tap is a click. */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "empty pos id"));
                return;
            }
            View block = AdStandIn.block(getContext(), 0, 0);
            block.setOnClickListener(v -> listener.onADClicked());
            removeAllViews();
            addView(block);
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
