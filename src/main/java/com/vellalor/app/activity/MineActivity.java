/*
 * Opens the "mine" screen. startActivity launches it from any context, and onCreate puts a
 * MineFragment into its fragment container.
 */
package com.vellalor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellalor.app.R;
import com.vellalor.app.base.BaseActivity;
import com.vellalor.app.fragment.MineFragment;

/**
 * @Description: 我的
 */
public class MineActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // After recreation, the fragment manager restores the fragment itself, so adding it only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MineFragment.newInstance())
                    .commit();
        }
    }
}
