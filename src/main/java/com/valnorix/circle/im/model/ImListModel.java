/*
 * Gson mapping for a contact list under data, with a top-level error_code. Items sort newest first
 * by timestamp. Each carries profile fields, an optional remark object and a list of labels that
 * can travel through a Parcel.
 */
package com.valnorix.circle.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImListModel {
    @SerializedName("data")
    public List<ImModelItem> items;
    @SerializedName("error_code")
    public int errorCode;

    public static class ImModelItem implements Comparable {
        @SerializedName("timestamp")
        public long timestamp;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("avatar_b")
        public String avatarBig;
        @SerializedName("star")
        public int star;
        @SerializedName("order")
        public String order;
        /**
         * Stays -1 when the reply has no status key, because Gson keeps the field initializer for
         * a class with a no-arg constructor.
         */
        @SerializedName("status")
        public int status = -1;

        @SerializedName("remark")
        public ImModelItemRemark remark;

        @SerializedName("labels")
        public ArrayList<Label> labels;

        @SerializedName("in_black")
        public int inBlack;

        public static class ImModelItemRemark{
            @SerializedName("remark")
            public String remark;
        }

        @Override
        public int compareTo(Object another) {
            // The argument must be an ImModelItem; any other type throws ClassCastException.
            return compareTimestamp((ImModelItem) another);
        }

        /**
         * Only text is parceled, not selected. A label read back through LabelCreator therefore
         * has selected set to false.
         */
        public static class Label implements Parcelable {
            @SerializedName("label")
            public String text;

            public boolean selected;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(text);
            }

            public static final Creator<Label> CREATOR = new LabelCreator();
        }

        /**
         * Falls back to avatar_b when avatar is null or empty.
         */
        public String getAvatarUrl() {
            return TextUtils.isEmpty(avatar) ? avatarBig : avatar;
        }

        /**
         * For example, 200 against 100 gives -1, so the newer item sorts first; equal timestamps
         * give 0.
         */
        public int compareTimestamp(ImModelItem another) {
            return this.timestamp > another.timestamp ? -1 : (this.timestamp == another.timestamp ? 0 : 1);
        }
    }
}
