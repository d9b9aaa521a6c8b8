/*
 * Carries one verification request as an Intent extra through Parcel. It holds only the operation
 * type and the parent key, and the Parcel constructor reads them back in the order writeToParcel
 * writes them.
 */
package com.valnorix.circle.purse.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra "verify_bank_data_model" of MLSPayVerifyBankActivity. operType: 2 real-name check,
 * 3 bind a card, 4 withdrawal card; -1 none. parentKey is the "r" the request chain carries.
 */
public class VerifyBankDataModel implements Parcelable {

    /**
     * A raw Creator type, so values read from a Parcel come back untyped and need a cast.
     */
    public static final Parcelable.Creator CREATOR = new VerifyBankDataModelCreator();

    /**
     * Stays -1 unless the caller sets a type before sending.
     */
    public int operType = -1;
    public String parentKey;

    public VerifyBankDataModel() {
    }

    public VerifyBankDataModel(Parcel source) {
        // Reads in writeToParcel's order, int then string; swapping either side shifts the fields.
        operType = source.readInt();
        parentKey = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operType);
        dest.writeString(parentKey);
    }
}
