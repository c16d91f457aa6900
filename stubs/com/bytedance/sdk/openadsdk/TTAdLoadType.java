/*
 * Stand-in for the TT (CSJ) ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
