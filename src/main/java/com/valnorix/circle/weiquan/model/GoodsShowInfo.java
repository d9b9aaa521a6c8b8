/*
 * Outer holder for GoodsShowItem, a Parcelable goods entry with four strings that it writes itself
 * and that GoodsShowItemCreator rebuilds.
 */
package com.valnorix.circle.weiquan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsShowInfo {

    public static class GoodsShowItem implements Parcelable {

        @SerializedName("goods_id")
        public String goodsId;
        @SerializedName("goods_title")
        public String goodsTitle;
        @SerializedName("goods_img")
        public String goodsImg;
        @SerializedName("goods_price")
        public String goodsPrice;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order goodsId, goodsTitle, goodsImg, goodsPrice must match the read order
            // in GoodsShowItemCreator.createItem, or fields come back swapped.
            dest.writeString(goodsId);
            dest.writeString(goodsTitle);
            dest.writeString(goodsImg);
            dest.writeString(goodsPrice);
        }

        /**
         * Android finds the factory for unparcelling by this public static field named CREATOR.
         */
        public static final Parcelable.Creator<GoodsShowItem> CREATOR = new GoodsShowItemCreator();


    }
}
