/*
 * Stand-in for the KS ad SDK (an ad service, not rebuilt here): see stubs/adstandin/AdStandIn.
 */
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
