/*
 * Test screen that wires buttons to an ad loader for each format and each of three platforms. Each
 * loader first checks ADUtils.openAD(), then asks ADUtils to load, and retries once on the first
 * error. Interstitial and full-screen video share one holder field and one retry flag, the banner
 * has its own holder, and onDestroy releases both along with the adapter's ad data. Native express
 * ads go into a RecyclerView adapter. A native button stores the three IDs in static fields,
 * refills the list and loads ads, and every time scrolling settles the ads load again with those
 * same fields.
 */
package com.basic.adlibrary.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.adlibrary.R;
import com.basic.adlibrary.adapter.ADMultiItemQuickAdapter;
import com.basic.adlibrary.adapter.CommonBean;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.BannerADHolder;
import com.basic.adlibrary.util.BannerADListener;
import com.basic.adlibrary.util.InterstitialADHolder;
import com.basic.adlibrary.util.InterstitialADListener;
import com.basic.adlibrary.util.NativeExpressADListener;
import com.basic.adlibrary.util.RewardVideoADListener;
import com.basic.adlibrary.util.SplashADListener;
import com.basic.library.basic.BasicApplication;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ADTest extends Activity {

    /**
     * Position handed to ADUtils.loadNativeExpressAD for the first native ad in the list.
     */
    private static final int FIRST_AD_POSITION = 3;
    private static final int AD_COUNT = 3;

    /**
     * Each flag is cleared on the first error of its kind, so each loader retries at most once per
     * activity instance. None is ever reset, so after that retry a later failure is not retried,
     * even one from a different platform's button.
     */
    private boolean firstSplashADError = true;
    private boolean firstInterstitialADError = true;
    private boolean firstBannerADError = true;
    private boolean firstRewardVideoADError = true;
    private boolean firstNativeExpressADError = true;

    /**
     * Looked up lazily on the first splash load and reused afterwards.
     */
    private ViewGroup splashADContainer;
    private ViewGroup container;

    /**
     * Shared by interstitial and full-screen video, so starting either kind of load destroys
     * whatever holder the other one left here.
     */
    private InterstitialADHolder mInterstitialADHolder;
    private BannerADHolder mBannerADHolder;
    private ADMultiItemQuickAdapter<String, BaseViewHolder> mAdapter;

    /**
     * Written only by the native-express buttons and read by loadNativeExpressAD, including from
     * the scroll listener. Being static, they keep their values across instances. Until some
     * native button has been pressed they are null, and a scroll that settles still passes them
     * on.
     */
    private static String ttCodeID;
    private static String gdtPosID;
    private static String ksPosID;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ADTest.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_test);

        initView();
        initRecyclerView();

        // The privacy flag is set before permissions are requested, and the callback is empty, so
        // the permission result has no effect on later ad loads.
        BasicApplication.getInstance().setAgreedPrivacyPolicy(true);
        PermissionUtils.permissionGroup("PHONE", "LOCATION", "STORAGE")
                .callback(new PermissionUtils.SingleCallback() {
                    @Override
                    public void callback(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
                    }
                }).request();
    }

    @Override
    public Resources getResources() {
        // Rescales resources so that the screen width equals 1080 pt. The pt2Px values in
        // getAdapter and loadNativeExpressAD are computed against that scale.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1080);
    }

    private void initView() {
        // Each of the eighteen buttons fills exactly one of the three ID arguments and leaves the
        // other two as empty strings.
        findViewById(R.id.btn_load_splash_ad_tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSplashAD("801121648", "", "");
            }
        });
        findViewById(R.id.btn_load_splash_ad_gdt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSplashAD("", "9093517612222759", "");
            }
        });
        findViewById(R.id.btn_load_splash_ad_ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSplashAD("", "", "4000000042");
            }
        });
        findViewById(R.id.btn_load_interstitial_ad_tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAD("901121073", "", "");
            }
        });
        findViewById(R.id.btn_load_interstitial_ad_gdt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAD("", "2091645780016154", "");
            }
        });
        findViewById(R.id.btn_load_interstitial_ad_ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAD("", "", "4000000276");
            }
        });
        findViewById(R.id.btn_load_full_screen_video_ad_tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFullScreenVideoAD("901121073", "", "");
            }
        });
        findViewById(R.id.btn_load_full_screen_video_ad_gdt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFullScreenVideoAD("", "9051949928507973", "");
            }
        });
        findViewById(R.id.btn_load_full_screen_video_ad_ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFullScreenVideoAD("", "", "90009002");
            }
        });
        findViewById(R.id.btn_load_banner_ad_tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBannerAD("945509757", "", "");
            }
        });
        findViewById(R.id.btn_load_banner_ad_gdt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBannerAD("", "4031243780901876", "");
            }
        });
        findViewById(R.id.btn_load_banner_ad_ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBannerAD("", "", "4000000078");
            }
        });
        findViewById(R.id.btn_load_reward_video_ad_tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardVideoAD("901121593", "", "");
            }
        });
        findViewById(R.id.btn_load_reward_video_ad_gdt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardVideoAD("", "9011264358826997", "");
            }
        });
        findViewById(R.id.btn_load_reward_video_ad_ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardVideoAD("", "", "90009001");
            }
        });
        findViewById(R.id.btn_load_native_express_ad_tt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Native buttons store the IDs instead of passing them, because the scroll
                // listener has to reload with the same IDs later.
                ttCodeID = "901121125";
                gdtPosID = "";
                ksPosID = "";
                initData();
            }
        });
        findViewById(R.id.btn_load_native_express_ad_gdt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttCodeID = "";
                gdtPosID = "5071045770093455";
                ksPosID = "";
                initData();
            }
        });
        findViewById(R.id.btn_load_native_express_ad_ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ttCodeID = "";
                gdtPosID = "";
                ksPosID = "4000000075";
                initData();
            }
        });
    }

    /**
     * The parameters shadow the static ID fields of the same names, so this method, like the other
     * four loaders that take IDs, uses only its arguments.
     */
    private void loadSplashAD(final String ttCodeID, final String gdtPosID, final String ksPosID) {
        if (!ADUtils.openAD()) {
            return;
        }

        if (splashADContainer == null) {
            // The container is made visible before the load so that the splash can be placed into
            // it. Both dismissal and a final error hide it again and remove its children.
            splashADContainer = findViewById(R.id.splash_ad_container);
        }
        splashADContainer.setVisibility(View.VISIBLE);

        ADUtils.loadSplashAD(ADTest.this, splashADContainer, ttCodeID, gdtPosID, ksPosID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                splashADContainer.setVisibility(View.GONE);
                splashADContainer.removeAllViews();
            }

            @Override
            public void onError() {
                // The first error retries with the same IDs. The second error gives up and clears
                // the container.
                if (firstSplashADError) {
                    firstSplashADError = false;
                    loadSplashAD(ttCodeID, gdtPosID, ksPosID);
                } else {
                    splashADContainer.setVisibility(View.GONE);
                    splashADContainer.removeAllViews();
                }
            }

            @Override
            public void onADClicked() {
            }
        });
    }

    private void loadInterstitialAD(final String ttCodeID, final String gdtPosID, final String ksPosID) {
        if (!ADUtils.openAD()) {
            return;
        }

        // Any holder left from an earlier interstitial or full-screen load is released before a
        // new request starts.
        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
        ADUtils.loadInterstitialAD(ADTest.this, ttCodeID, gdtPosID, ksPosID, new InterstitialADListener() {
            @Override
            public void onSuccess(InterstitialADHolder interstitialADHolder) {
                // Kept so that onDestroy or the next load can destroy it. An earlier holder that
                // this one replaces is destroyed, and so is this one if onDestroy has run.
                if (mInterstitialADHolder != null) {
                    mInterstitialADHolder.destroy();
                }
                if (isDestroyed()) {
                    interstitialADHolder.destroy();
                    mInterstitialADHolder = null;
                } else {
                    mInterstitialADHolder = interstitialADHolder;
                }
            }

            @Override
            public void onError() {
                // This retry flag is shared with loadFullScreenVideoAD, so an error from either
                // loader uses up the single retry for both.
                if (firstInterstitialADError) {
                    firstInterstitialADError = false;
                    loadInterstitialAD(ttCodeID, gdtPosID, ksPosID);
                }
            }
        });
    }

    private void loadFullScreenVideoAD(final String ttCodeID, final String gdtPosID, final String ksPosID) {
        if (!ADUtils.openAD()) {
            return;
        }

        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
        // Full-screen video reports through InterstitialADListener and stores its holder in
        // mInterstitialADHolder, following the same replace-or-destroy steps as
        // loadInterstitialAD.
        ADUtils.loadFullScreenVideoAD(ADTest.this, ttCodeID, gdtPosID, ksPosID, new InterstitialADListener() {
            @Override
            public void onSuccess(InterstitialADHolder interstitialADHolder) {
                if (mInterstitialADHolder != null) {
                    mInterstitialADHolder.destroy();
                }
                if (isDestroyed()) {
                    interstitialADHolder.destroy();
                    mInterstitialADHolder = null;
                } else {
                    mInterstitialADHolder = interstitialADHolder;
                }
            }

            @Override
            public void onError() {
                if (firstInterstitialADError) {
                    firstInterstitialADError = false;
                    loadFullScreenVideoAD(ttCodeID, gdtPosID, ksPosID);
                }
            }
        });
    }

    private void loadBannerAD(final String ttCodeID, final String gdtPosID, final String ksPosID) {
        if (!ADUtils.openAD()) {
            return;
        }

        if (container == null) {
            // Looked up lazily on the first banner load and reused afterwards.
            container = findViewById(R.id.ad_container);
        }
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
        // The width is the full screen width in pixels. With the 2:1 ratio noted on the next line,
        // a 1080-px width corresponds to a height of 540 px.
        int adWidth = ScreenUtils.getScreenWidth();
        float adHeightScale = 2; // 2:1
        ADUtils.loadBannerAD(ADTest.this, container, ttCodeID, gdtPosID, ksPosID, adWidth, adHeightScale, new BannerADListener() {
            @Override
            public void onSuccess(BannerADHolder bannerADHolder) {
                // As for interstitials: the holder it replaces is destroyed, and so is this one
                // if onDestroy has run.
                if (mBannerADHolder != null) {
                    mBannerADHolder.destroy();
                }
                if (isDestroyed()) {
                    bannerADHolder.destroy();
                    mBannerADHolder = null;
                } else {
                    mBannerADHolder = bannerADHolder;
                }
            }

            @Override
            public void onError() {
                if (firstBannerADError) {
                    firstBannerADError = false;
                    loadBannerAD(ttCodeID, gdtPosID, ksPosID);
                }
            }
        });
    }

    private void loadRewardVideoAD(final String ttCodeID, final String gdtPosID, final String ksPosID) {
        if (!ADUtils.openAD()) {
            return;
        }

        // Rewarded video keeps no holder, and onReward ignores its flag, so this screen only shows
        // the video and retries once on error.
        ADUtils.loadRewardVideoAD(ADTest.this, ttCodeID, gdtPosID, ksPosID, new RewardVideoADListener() {
            @Override
            public void onReward(boolean isReward) {
            }

            @Override
            public void onError() {
                if (firstRewardVideoADError) {
                    firstRewardVideoADError = false;
                    loadRewardVideoAD(ttCodeID, gdtPosID, ksPosID);
                }
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Three columns, which matches the three ads per row used in getAdapter and
        // loadNativeExpressAD.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling comes to rest, a new native-ad request is made with the
                // current static IDs.
                if (mAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadNativeExpressAD();
                }
            }
        });
        mRecyclerView.setAdapter(getAdapter());
    }

    private RecyclerView.Adapter getAdapter() {
        final int lineAdCount = 3; // 1行N个广告
        // drawOverAdCount = floor((screenHeight − pt2Px(1900)) / pt2Px(150)), clamped at 0. For
        // example, with 1 pt = 1 px on a 2340-px-tall screen: floor(440 / 150) = 2, so the adapter
        // is built with 3 + 3 × 2 = 9. Any screen shorter than pt2Px(1900) gives 3.
        int drawOverAdCount = (int) Math.max(0, Math.floor((ScreenUtils.getScreenHeight() + 0.F - AdaptScreenUtils.pt2Px(1900.F)) / AdaptScreenUtils.pt2Px(150.F))); // 超出一屏的行数
        mAdapter = new ADMultiItemQuickAdapter<String, BaseViewHolder>(R.layout.recycler_item_data, lineAdCount + lineAdCount * drawOverAdCount) {
            @Override
            protected void bindViewHolder(BaseViewHolder helper, String item) {
                // Only plain data rows are bound here; the title view shows the row's string.
                helper.setText(R.id.title, item);
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                CommonBean commonBean = (CommonBean) baseQuickAdapter.getItem(i);
                if (commonBean != null && commonBean.getData() != null) {
                    String result = (String) commonBean.getData();
                }
            }
        });
        return mAdapter;
    }

    private void initData() {
        // Every native-button press builds a fresh list of 150 rows ("No.0 Normal Data" to "No.149
        // Normal Data"). It replaces the adapter's list before the ads are requested.
        List<String> normalDataList = new ArrayList<>();
        int lineCount = 150;
        for (int i = 0; i < lineCount; i++) {
            normalDataList.add("No." + i + " Normal Data");
        }
        mAdapter.setList(normalDataList);
        loadNativeExpressAD();
    }

    // 加载信息流广告
    private void loadNativeExpressAD() {
        if (!ADUtils.openAD()) {
            return;
        }
        int lineAdCount = 3; // 每行的广告数量
        // adRowCount = ceil((screenHeight − pt2Px(1)) / pt2Px(150)). For example, with 1 pt = 1 px
        // on a 2340-px-tall screen: ceil(2339 / 150) = 16 rows, so adCount = 48.
        int adRowCount = (int) Math.ceil((ScreenUtils.getScreenHeight() + 0.F - AdaptScreenUtils.pt2Px(1.F)) / AdaptScreenUtils.pt2Px(150.F)); // 1屏的行数，上取整
        int adCount = adRowCount * lineAdCount;
        // Passes the adapter itself, together with the first position and the count, and retries
        // once on the first error.
        ADUtils.loadNativeExpressAD(ADTest.this, ttCodeID, gdtPosID, ksPosID, FIRST_AD_POSITION, adCount, mAdapter, new NativeExpressADListener() {
            @Override
            public void onError() {
                if (firstNativeExpressADError) {
                    firstNativeExpressADError = false;
                    loadNativeExpressAD();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After super.onDestroy, isDestroyed() is true. A load callback that arrives later
        // therefore destroys its own holder in onSuccess instead of storing it.
        super.onDestroy();
        if (mInterstitialADHolder != null) {
            mInterstitialADHolder.destroy();
            mInterstitialADHolder = null;
        }
        if (mBannerADHolder != null) {
            mBannerADHolder.destroy();
            mBannerADHolder = null;
        }
        if (mAdapter != null) {
            mAdapter.destroyAllADData();
        }
    }
}
