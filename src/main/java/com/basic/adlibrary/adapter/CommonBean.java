/*
 * Holds either one caller item or one ad object and reports which through getItemType, whose
 * values match the adapter's view types. data2CommonData wraps a plain list as data rows.
 */
package com.basic.adlibrary.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonBean<T> implements MultiItemEntity {
    private static final int TYPE_AD = 0;
    private static final int TYPE_DATA = 1;

    static <T> List<CommonBean<T>> data2CommonData(List<T> data) {
        List<CommonBean<T>> list = new ArrayList<>();
        // A null list gives an empty list rather than null.
        if (data != null) {
            for (T t : data) {
                list.add(new CommonBean<>(t));
            }
        }
        return list;
    }

    private T data;
    private Object adData;
    private int itemType;

    /**
     * A bean built this way reports type 0, the ad type, until a setter runs.
     */
    CommonBean() {
    }

    private CommonBean(T data) {
        this.data = data;
        this.itemType = TYPE_DATA;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        this.itemType = TYPE_DATA;
    }

    Object getADData() {
        return adData;
    }

    void setADData(Object data) {
        // Setting the ad switches the type to ad but leaves any earlier data in place.
        this.adData = data;
        this.itemType = TYPE_AD;
    }
}
