/*
 * Parcelable factory that rebuilds SupplierGoodsDateilModel.SelectSkuColor through its protected
 * Parcel constructor, which reads the id and then the name, and allocates arrays of nulls for the
 * framework.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectSkuColorCreator implements Parcelable.Creator<SupplierGoodsDateilModel.SelectSkuColor> {
    @Override
    public SupplierGoodsDateilModel.SelectSkuColor createFromParcel(Parcel source) {
        return new SupplierGoodsDateilModel.SelectSkuColor(source);
    }

    @Override
    public SupplierGoodsDateilModel.SelectSkuColor[] newArray(int size) {
        return new SupplierGoodsDateilModel.SelectSkuColor[size];
    }
}
