/*
 * Splash callback for dismissal, errors and clicks, passed through by loadSplashAD.
 */
package com.basic.adlibrary.util;

public interface SplashADListener {

    void onADDismissed();

    void onError();

    void onADClicked();
}
