/*
 * Callback for loadBannerAD: onSuccess hands over a BannerADHolder, and onError reports failure.
 */
package com.basic.adlibrary.util;

public interface BannerADListener {

    void onSuccess(BannerADHolder bannerADHolder);

    void onError();
}
