/*
 * Callback for interstitial and full-screen video loads: onSuccess delivers a holder, and onError
 * reports failure.
 */
package com.basic.adlibrary.util;

public interface InterstitialADListener {

    void onSuccess(InterstitialADHolder interstitialADHolder);

    void onError();
}
