/*
 * Stand-in for the TT (CSJ) ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
