/*
 * Parcelable factory for SpecModel: createFromParcel forwards to parseFromParcel, which calls the
 * protected constructor that reads the three lists, and newArray forwards to allocateArray.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpecModelCreator
        implements Parcelable.Creator<SpecModel> {
    public SpecModel parseFromParcel(Parcel source) {
        return new SpecModel(source);
    }

    public SpecModel[] allocateArray(int size) {
        return new SpecModel[size];
    }

    @Override
    public SpecModel createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public SpecModel[] newArray(int size) {
        return allocateArray(size);
    }
}
