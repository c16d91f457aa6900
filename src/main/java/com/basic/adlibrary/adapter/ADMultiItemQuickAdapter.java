/*
 * Wraps caller items in CommonBean and interleaves ad rows into a multi-type RecyclerView list.
 * The caller fills rows with setList or addData, asks loadAD whether the next ad slot is still
 * inside the list, and then inserts each loaded ad with addADData, which places it at
 * lastADPosition and moves that slot forward by a step. mADDataPositionMap tracks each ad's row so
 * that removeADData can delete it and shift the ads after it. convert sends ad rows to bindADData,
 * which attaches the ad's view to the row container, and sends data rows to the subclass's
 * bindViewHolder.
 */
package com.basic.adlibrary.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.adlibrary.R;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多layout的adapter，支持自定义item的layout，自动处理广告的显示
 * <p>
 * 可局部重载convert方法
 */
public abstract class ADMultiItemQuickAdapter<T, VH extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<CommonBean<T>, VH>
        implements LoadMoreModule {

    /**
     * These values match the item types CommonBean assigns, and getItemType uses them to pick the
     * layout registered in the constructor.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_DATA = 1;
    /**
     * This is the row index of the next ad, counted in a list that already holds earlier ads. For
     * example, with a first position of 1 and a step of 5, ads land at rows 1, 6 and 11.
     */
    private int firstADPosition = 1;
    private int lastADPosition = firstADPosition;
    /**
     * setList and addData clear this flag; otherwise it is only set and read through setLoadingAD
     * and isLoadingAD.
     */
    private boolean loadingAD = false;
    /**
     * Maps each ad object to its current adapter position. It is updated on insert and on bind,
     * and shifted on removal.
     */
    private HashMap<Object, Integer> mADDataPositionMap = new HashMap<>();
    /**
     * Holds the ads that destroyAllADData destroys. Only addAllADData fills it; addADData does
     * not.
     */
    private List<Object> mAllADData = new ArrayList<>();

    private ADMultiItemQuickAdapter(int dataLayoutResId) {
        super();
        addItemType(TYPE_AD, R.layout.recycler_item_ad);
        addItemType(TYPE_DATA, dataLayoutResId);
    }

    protected ADMultiItemQuickAdapter(int dataLayoutResId, int firstADPosition) {
        this(dataLayoutResId);
        // The private constructor registers the ad layout and the caller's layout, so every
        // subclass gets both view types.
        this.firstADPosition = firstADPosition;
    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid, an ad row spans the full width and a data row takes one span.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            setGridSpanSizeLookup(new GridSpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                    return viewType == TYPE_AD ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setList(List<T> data) {
        setList(CommonBean.data2CommonData(data));
    }

    @Override
    public void setList(Collection<? extends CommonBean<T>> list) {
        // Replacing the list restarts ad placement at firstADPosition and destroys the old ads
        // before the new rows are shown.
        lastADPosition = firstADPosition;
        loadingAD = false;
        destroyAllADData();
        super.setList(list);
    }


    public void addData(List<T> data) {
        // Appending keeps lastADPosition, so ad placement continues into the new rows.
        loadingAD = false;
        addData(CommonBean.data2CommonData(data));
    }

    @Override
    protected void setOnItemClick(View v, int position) {
        // Taps on ad rows are dropped, so item click listeners only ever see data rows.
        if (getDefItemViewType(position) == TYPE_AD) {
            return;
        }

        super.setOnItemClick(v, position);
    }

    public void destroyAllADData() {
        if (mAllADData != null) {
            for (Object object : mAllADData) {
                // A destroy failure is ignored so the loop still reaches the remaining ads.
                try {
                    if (object instanceof TTNativeExpressAd) {
                        ((TTNativeExpressAd) object).destroy();
                    } else if (object instanceof NativeExpressADView) {
                        ((NativeExpressADView) object).destroy();
                    }
                } catch (Exception ignore) {
                }
            }
            mAllADData.clear();
            mADDataPositionMap.clear();
        }
    }

    public void setLoadingAD(boolean loadingAD) {
        this.loadingAD = loadingAD;
    }

    public boolean isLoadingAD() {
        return loadingAD;
    }

    /**
     * @return 是否需要加载广告
     */
    public boolean loadAD() {
        // For example, with 10 rows and lastADPosition at 11 this returns false; at 10 it returns
        // true and the ad is appended.
        return lastADPosition <= getDefItemCount();
    }

    public void addADData(Object object, int step) {
        // If the slot is out of range or the ad is null, the ad is dropped and lastADPosition
        // stays unchanged.
        if (lastADPosition >= 0 && lastADPosition <= getDefItemCount() && object != null) {
            CommonBean<T> commonBean = new CommonBean<>();
            commonBean.setADData(object);
            // A slot equal to the row count appends the ad instead of inserting it.
            if (lastADPosition < getDefItemCount()) {
                addData(lastADPosition, commonBean);
            } else {
                addData(commonBean);
            }
            mADDataPositionMap.put(object, lastADPosition);
            lastADPosition += step;
        }
    }

    public void removeADData(Object adData) {
        if (adData == null) {
            return;
        }
        Integer position = mADDataPositionMap.get(adData);
        if (position == null) {
            return;
        }

        // Removing the row moves every later row up by one, so the stored positions after it must
        // shrink to match.
        removeAt(position);
        mADDataPositionMap.remove(adData);
        // The ads after the removed row move up by one.
        for (Map.Entry<Object, Integer> entry : mADDataPositionMap.entrySet()) {
            if (entry.getValue() > position) {
                entry.setValue(entry.getValue() - 1);
            }
        }

        // The ad is untracked before it is destroyed, and a failure during destroy is ignored.
        mAllADData.remove(adData);
        try {
            if (adData instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) adData).destroy();
            } else if (adData instanceof NativeExpressADView) {
                ((NativeExpressADView) adData).destroy();
            }
        } catch (Exception ignore) {
        }
    }

    public void addAllADData(List<Object> adData) {
        mAllADData.addAll(adData);
    }


    @Override
    protected void convert(VH holder, CommonBean<T> item) {
        if (holder.getItemViewType() == TYPE_AD) {
            bindADData(holder, item);
        } else {
            bindViewHolder(holder, item.getData());
        }
    }


    private void bindADData(VH holder, CommonBean<T> item) {
        // An ad row with no ad object is left as it is.
        if (item.getADData() == null) {
            return;
        }
        if (item.getADData() instanceof TTNativeExpressAd) {
            TTNativeExpressAd ad = ((TTNativeExpressAd) item.getADData());
            addADView(holder, item, ad, ad.getExpressAdView());
        } else if (item.getADData() instanceof NativeExpressADView) {
            NativeExpressADView ad = ((NativeExpressADView) item.getADData());
            addADView(holder, item, ad, ad);
            // NativeExpressADView is its own view and is rendered only after it is attached to the
            // container.
            ad.render();
        } else if (item.getADData() instanceof KsFeedAd) {
            KsFeedAd ad = ((KsFeedAd) item.getADData());
            addADView(holder, item, ad, ad.getFeedView(getContext()));
        }
    }

    private void addADView(VH holder, CommonBean<T> item, Object ad, View adView) {
        // The position is re-recorded on every bind so the map follows rows that earlier inserts
        // have shifted. It is recorded even when the ad has no view.
        mADDataPositionMap.put(ad, getItemPosition(item));
        if (adView == null) {
            return;
        }
        FrameLayout container = holder.getView(R.id.container);
        if (container.getChildCount() > 0) {
            // On a rebind with the same view already in place there is nothing to do.
            if (container.getChildAt(0) == adView) {
                return;
            }
            container.removeAllViews();
        }

        // A View may have only one parent, and a recycled holder may still hold it, so it is
        // detached first; otherwise addView would throw.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }


    /**
     * 同BaseQuickAdapter的convert
     *
     * @param holder ViewHolder
     * @param item   数据
     */
    protected abstract void bindViewHolder(VH holder, T item);
}
