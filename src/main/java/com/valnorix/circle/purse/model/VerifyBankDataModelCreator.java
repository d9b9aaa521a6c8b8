/*
 * Parcelable creator that rebuilds VerifyBankDataModel objects by passing the Parcel to the
 * model's Parcel constructor. newArray returns an array of the requested size with every slot
 * null.
 */
package com.valnorix.circle.purse.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VerifyBankDataModelCreator implements Parcelable.Creator {
    @Override
    public VerifyBankDataModel createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public VerifyBankDataModel[] newArray(int size) {
        return createArray(size);
    }

    public VerifyBankDataModel create(Parcel source) {
        return new VerifyBankDataModel(source);
    }

    public VerifyBankDataModel[] createArray(int size) {
        return new VerifyBankDataModel[size];
    }
}
