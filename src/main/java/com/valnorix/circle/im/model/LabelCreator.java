/*
 * Parcel creator for ImListModel labels, used as Label.CREATOR. It reads one string into text,
 * matching writeToParcel, which writes only text, so the two orders must stay in step.
 */
package com.valnorix.circle.im.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LabelCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel in) {
        return this.readLabel(in);
    }

    public Object[] newArray(int size) {
        return this.newLabelArray(size);
    }

    public ImListModel.ImModelItem.Label readLabel(Parcel in) {
        ImListModel.ImModelItem.Label label = new ImListModel.ImModelItem.Label();
        label.text = in.readString();

        return label;
    }

    public ImListModel.ImModelItem.Label[] newLabelArray(int size) {
        return new ImListModel.ImModelItem.Label[size];
    }
}
