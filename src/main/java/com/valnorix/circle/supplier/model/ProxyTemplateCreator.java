/*
 * Parcelable factory for ProxyTemplateModel.Data.ProxyPriceTemplate. The framework calls
 * createFromParcel and newArray. These only forward to parseFromParcel, which invokes the type's
 * Parcel constructor, and to allocateArray, which returns an array of nulls of the requested size.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ProxyTemplateCreator
        implements Parcelable.Creator<ProxyTemplateModel.Data.ProxyPriceTemplate> {
    public ProxyTemplateModel.Data.ProxyPriceTemplate parseFromParcel(Parcel source) {
        return new ProxyTemplateModel.Data.ProxyPriceTemplate(source);
    }

    public ProxyTemplateModel.Data.ProxyPriceTemplate[] allocateArray(int size) {
        return new ProxyTemplateModel.Data.ProxyPriceTemplate[size];
    }

    @Override
    public ProxyTemplateModel.Data.ProxyPriceTemplate createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public ProxyTemplateModel.Data.ProxyPriceTemplate[] newArray(int size) {
        return allocateArray(size);
    }
}
