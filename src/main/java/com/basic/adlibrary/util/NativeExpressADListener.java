/*
 * Feed-ad callback; ADUtils calls onError when the IDs are empty or the SDKs cannot start.
 */
package com.basic.adlibrary.util;

public interface NativeExpressADListener {

    void onError();
}
