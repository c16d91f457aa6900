/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

/** An interstitial (half or full screen): it shows over the activity and a tap closes it. */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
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
            } else {
                listener.onADReceive();
                listener.onRenderSuccess();
                listener.onVideoCached();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        AdStandIn.showOver(activity, () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, () -> {
            if (!destroyed) {
                listener.onADClosed();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void close() {
    }

    public void destroy() {
        destroyed = true;
    }
}
