/*
 * Declares the single teardown hook that a presenter must implement.
 */
package com.basic.library.mvp;

public interface BasicPresenter {
    /**
     * 释放资源
     */
    public void onDestroy ();
}
