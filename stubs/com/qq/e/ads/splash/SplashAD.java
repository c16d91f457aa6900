/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

/** A splash ad: it ticks down 3 s and closes, or closes at once when tapped. */
public class SplashAD {
    private static final long SHOW_MILLIS = 3000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchFullScreenAdOnly() {
        AdStandIn.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "empty pos id"));
            } else {
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            }
        });
    }

    public void showFullScreenAd(ViewGroup container) {
        View view = AdStandIn.block(activity, 0, 0);
        view.setOnClickListener(v -> {
            listener.onADClicked();
            dismiss();
        });
        container.removeAllViews();
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
            long millis = left;
            AdStandIn.postDelayed(() -> {
                if (!dismissed) {
                    listener.onADTick(millis);
                }
            }, SHOW_MILLIS - left);
        }
        AdStandIn.postDelayed(this::dismiss, SHOW_MILLIS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
