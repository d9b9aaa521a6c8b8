/*
 * Parcelable factory for SupplierGoodsDateilModel.SelectSkuSize: createFromParcel calls the Parcel
 * constructor, which reads an int id and then a name string, and newArray returns an array of
 * nulls.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectSkuSizeCreator implements Parcelable.Creator<SupplierGoodsDateilModel.SelectSkuSize> {
    @Override
    public SupplierGoodsDateilModel.SelectSkuSize createFromParcel(Parcel source) {
        return new SupplierGoodsDateilModel.SelectSkuSize(source);
    }

    @Override
    public SupplierGoodsDateilModel.SelectSkuSize[] newArray(int size) {
        return new SupplierGoodsDateilModel.SelectSkuSize[size];
    }
}
