/*
 * Stand-in for the GDT ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstandin.AdStandIn;

/** A reward video: it shows over the activity; a tap ends it, reports the reward and closes it. */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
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
                listener.onError(new AdError(4001, "empty pos id"));
            } else {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        AdStandIn.showOver(activity, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + System.currentTimeMillis());
            listener.onReward(reward);
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
