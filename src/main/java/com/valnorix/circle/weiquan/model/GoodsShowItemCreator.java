/*
 * Parcel factory for GoodsShowItem. createFromParcel and newArray pass their work to typed
 * helpers: one reads the four strings in the order they were written, the other allocates an array
 * of the requested size.
 */
package com.valnorix.circle.weiquan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodsShowItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemArray(size);
    }

    /**
     * Reads the strings in the order writeToParcel writes them; a null that was written reads back
     * as null.
     */
    public GoodsShowInfo.GoodsShowItem createItem(Parcel source) {
        GoodsShowInfo.GoodsShowItem getItem = new GoodsShowInfo.GoodsShowItem();
        getItem.goodsId = source.readString();
        getItem.goodsTitle = source.readString();
        getItem.goodsImg = source.readString();
        getItem.goodsPrice = source.readString();
        return getItem;
    }

    /**
     * Allocates an array of the given size with every element null, as newArray requires.
     */
    public GoodsShowInfo.GoodsShowItem[] newItemArray(int size) {
        return new GoodsShowInfo.GoodsShowItem[size];
    }
}
