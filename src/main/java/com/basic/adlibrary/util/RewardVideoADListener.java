/*
 * Reward-video callback: onReward reports whether the video completed, and onError reports
 * failure.
 */
package com.basic.adlibrary.util;

public interface RewardVideoADListener {

    void onReward(boolean isComplete);

    void onError();
}
