/*
 * Activity that sets its layout and asks ADUtils for a reward video only when ADUtils.openAD()
 * allows ads, passing two id strings and a listener. A failed load is retried once. The flag
 * cleared by that retry stops any further attempts.
 */
package com.basic.adlibrary.demo;

import android.app.Activity;
import android.os.Bundle;

import com.basic.adlibrary.R;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.RewardVideoADListener;

//激励视频
public class RewardVideoADDemo extends Activity {

    private boolean firstRewardVideoADError = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        loadRewardVideoAD();
    }

    private void loadRewardVideoAD() {
        if (!ADUtils.openAD()) {
            return;
        }
        ADUtils.loadRewardVideoAD(this, "YOUR_TT_REWARD_VIDEO_ID", "YOUR_GDT_REWARD_VIDEO_ID", new RewardVideoADListener() {

            @Override
            public void onError() {
                //首次加载失败时重试一次
                if (firstRewardVideoADError) {
                    // Cleared before retrying, so a second failure ends here instead of reloading
                    // again.
                    firstRewardVideoADError = false;
                    loadRewardVideoAD();
                }
            }

            @Override
            public void onReward(boolean success) {
            }

        });
    }

}
