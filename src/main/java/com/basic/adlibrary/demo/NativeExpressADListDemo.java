/*
 * Shows a three-column list of 150 data rows and loads native express ads into its adapter. The
 * first load runs in onCreate, and another runs each time scrolling comes to rest, always with the
 * fixed POS_ID as the second ID and an empty first ID. The ad count is derived from the screen
 * height. The first error is retried once, and onDestroy releases the adapter's ad data.
 */
package com.basic.adlibrary.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.adlibrary.R;
import com.basic.adlibrary.adapter.ADMultiItemQuickAdapter;
import com.basic.adlibrary.adapter.CommonBean;
import com.basic.adlibrary.util.ADUtils;
import com.basic.adlibrary.util.NativeExpressADListener;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressADListDemo extends Activity {

    /**
     * Cleared on the first error and never reset, so only one retry happens per activity instance,
     * whether the failed request came from onCreate or from a scroll.
     */
    private boolean firstNativeExpressADError = true;

    private ADMultiItemQuickAdapter<String, BaseViewHolder> mAdapter;
    /**
     * initData appends the 150 rows to this list and hands it to the adapter's setList.
     */
    private List<String> mNormalDataList = new ArrayList<>();

    private static final String POS_ID = "9070794410575004";
    /**
     * Passed to ADUtils.loadNativeExpressAD as the position of the first ad.
     */
    private static final int FIRST_AD_POSITION = 3;
    private static final int ITEMS_PER_AD = 15;
    private static final int AD_COUNT = 3;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NativeExpressADListDemo.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Must run before initData, because getAdapter is what assigns mAdapter, and initData
        // calls setList on it.
        initRecyclerView();
        initData();
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every settle issues a new request with the same IDs and a count recomputed from
                // the screen height.
                if (mAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadNativeExpressAD();
                }
            }
        });
        mRecyclerView.setAdapter(getAdapter());
    }

    private RecyclerView.Adapter getAdapter() {
        final int lineAdCount = 3; // 1行N个广告
        // Same formula as in ADTest. With 1 pt = 1 px on a 2340-px-tall screen, floor((2340 −
        // 1900) / 150) = 2, so the adapter constructor receives 3 + 3 × 2 = 9. Shorter screens
        // clamp to 0 and give 3.
        int drawOverAdCount = (int) Math.max(0, Math.floor((ScreenUtils.getScreenHeight() + 0.F - AdaptScreenUtils.pt2Px(1900.F)) / AdaptScreenUtils.pt2Px(150.F))); // 超出一屏的行数
        mAdapter = new ADMultiItemQuickAdapter<String, BaseViewHolder>(R.layout.recycler_item_data, lineAdCount + lineAdCount * drawOverAdCount) {
            @Override
            protected void bindViewHolder(BaseViewHolder helper, String item) {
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
        // Called only from onCreate, so the list holds exactly 150 rows when the first ad request
        // goes out.
        int lineCount = 150;
        for (int i = 0; i < lineCount; i++) {
            mNormalDataList.add("No." + i + " Normal Data");
        }
        mAdapter.setList(mNormalDataList);
        loadNativeExpressAD();
    }

    // 加载信息流广告
    private void loadNativeExpressAD() {
        if (!ADUtils.openAD()) {
            return;
        }
        int lineAdCount = 3; // 每行的广告数量
        // For example, with 1 pt = 1 px on a 2340-px-tall screen, ceil(2339 / 150) = 16 rows, and
        // adCount = 16 × 3 = 48.
        int adRowCount = (int) Math.ceil((ScreenUtils.getScreenHeight() + 0.F - AdaptScreenUtils.pt2Px(1.F)) / AdaptScreenUtils.pt2Px(150.F)); // 1屏的行数，上取整
        int adCount = adRowCount * lineAdCount;
        String ttCodeID = "";
        String gdtPosID = POS_ID;
        // Two-ID overload: an empty first ID and POS_ID as the second.
        ADUtils.loadNativeExpressAD(NativeExpressADListDemo.this, ttCodeID, gdtPosID, FIRST_AD_POSITION, adCount, mAdapter, new NativeExpressADListener() {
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
        // No holder fields exist here, so releasing the adapter's ad data is the only cleanup.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.destroyAllADData();
        }
    }
}
