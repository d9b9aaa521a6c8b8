/*
 * Parcelable factory for SupplierGoodsDateilModel.SkuInfo; createFromParcel defers to the Parcel
 * constructor, so the field order is set by that class's writeToParcel.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SkuInfoCreator implements Parcelable.Creator<SupplierGoodsDateilModel.SkuInfo> {
    @Override
    public SupplierGoodsDateilModel.SkuInfo createFromParcel(Parcel source) {
        return new SupplierGoodsDateilModel.SkuInfo(source);
    }

    @Override
    public SupplierGoodsDateilModel.SkuInfo[] newArray(int size) {
        return new SupplierGoodsDateilModel.SkuInfo[size];
    }
}
