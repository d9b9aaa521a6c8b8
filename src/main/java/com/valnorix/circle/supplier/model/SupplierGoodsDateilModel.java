/*
 * Gson model of a supplier goods detail response, with error_code and message at the top level and
 * the goods under "data". GoodsDetail holds scalar attributes, picture URLs, category entries and
 * three spec lists. SkuInfo, SelectSkuSize and SelectSkuColor also implement Parcelable, so the
 * same objects can be placed in a SpecModel and sent through a Parcel. Each Parcelable class
 * writes and reads its fields in one fixed order, and the two sides must change together.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SupplierGoodsDateilModel {

    @SerializedName("error_code")
    public int code ;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public GoodsDetail data;

    public static class GoodsDetail {
        @SerializedName("cid")
        public String cid;

        @SerializedName("temp_id")
        public String templateId;

        @SerializedName("goods_status")
        public int goodsState;

        @SerializedName("goods_title")
        public String title;

        @SerializedName("goods_desc")
        public String description;

        /**
         * price is a float here while SkuInfo.price is a string, so per-SKU prices must be parsed
         * before they are compared with it.
         */
        @SerializedName("price")
        public float price;

        @SerializedName("repertory")
        public int repertory;

        @SerializedName("freight_id")
        public String freightId;

        /**
         * Gson leaves these list fields null when their key is absent, so callers must check
         * before iterating.
         */
        @SerializedName("goods_img")
        public ArrayList<String> pictures;

        @SerializedName("sort_list")
        public ArrayList<SortItem> categories;

        /**
         * These three keys match SpecModel's, so the same JSON section can be parsed into either
         * class.
         */
        @SerializedName("sku_info")
        public ArrayList<SkuInfo> specs;

        @SerializedName("select_sku_size")
        public ArrayList<SelectSkuSize> skuSizes;

        @SerializedName("select_sku_color")
        public ArrayList<SelectSkuColor> skuColors;
    }

    public static class SortItem {
        @SerializedName("s_id")
        public String sortId;

        @SerializedName("sort_name")
        public String sortName;
    }

    /**
     * One SKU row pairing a color and a size for a goods id, with the matching meta ids; price,
     * repertory and sku_no stay strings while the profit bounds are ints.
     */
    public static class SkuInfo implements Parcelable {
        @SerializedName("sku_id")
        public String skuId;

        @SerializedName("goods_id")
        public String goodsId;

        @SerializedName("sku_color")
        public String skuColor;

        @SerializedName("sku_size")
        public String skuSize;

        @SerializedName("price")
        public String price;

        @SerializedName("repertory")
        public String repertory;

        @SerializedName("sku_no")
        public String skuNo;

        @SerializedName("name")
        public String name;

        @SerializedName("profit_min")
        public int profitMin;

        @SerializedName("profit_max")
        public int profitMax;

        @SerializedName("color_meta_id")
        public String colorMetaId;

        @SerializedName("size_meta_id")
        public String sizeMetaId;


        public SkuInfo() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: eight strings, two ints, then two
         * strings. Reordering either side without the other would shift every later field.
         */
        protected SkuInfo(Parcel in) {
            this.skuId = in.readString();
            this.goodsId = in.readString();
            this.skuColor = in.readString();
            this.skuSize = in.readString();
            this.price = in.readString();
            this.repertory = in.readString();
            this.skuNo = in.readString();
            this.name = in.readString();
            this.profitMin = in.readInt();
            this.profitMax = in.readInt();
            this.colorMetaId = in.readString();
            this.sizeMetaId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so unset string fields round-trip as null.
            dest.writeString(this.skuId);
            dest.writeString(this.goodsId);
            dest.writeString(this.skuColor);
            dest.writeString(this.skuSize);
            dest.writeString(this.price);
            dest.writeString(this.repertory);
            dest.writeString(this.skuNo);
            dest.writeString(this.name);
            dest.writeInt(this.profitMin);
            dest.writeInt(this.profitMax);
            dest.writeString(this.colorMetaId);
            dest.writeString(this.sizeMetaId);
        }

        /**
         * Android looks up this static CREATOR field by name to unparcel SkuInfo, including when
         * it is an element of SpecModel's lists.
         */
        public static final Parcelable.Creator<SkuInfo> CREATOR = new SkuInfoCreator();
    }


    /**
     * Gson-only triple of price, name and repertory strings; unlike SkuInfo it has no Parcel
     * support.
     */
    public static class SkuPriceModel {
        @SerializedName("price")
        public String price;

        @SerializedName("name")
        public String name;

        @SerializedName("repertory")
        public String repertory;
    }

    /**
     * Size entry with an int id, whereas SelectSkuColor's id is a string, so code handling both
     * must not assume one id type.
     */
    public static class SelectSkuSize implements Parcelable {
        @SerializedName("id")
        public int sizeId;

        @SerializedName("name")
        public String sizeName;

        public SelectSkuSize() {
        }

        /**
         * Reads the int id before the name, mirroring writeToParcel.
         */
        protected SelectSkuSize(Parcel in) {
            this.sizeId = in.readInt();
            this.sizeName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.sizeId);
            dest.writeString(this.sizeName);
        }

        public static final Parcelable.Creator<SelectSkuSize> CREATOR = new SelectSkuSizeCreator();
    }

    public static class SelectSkuColor implements Parcelable {
        @SerializedName("id")
        public String colorId;

        @SerializedName("name")
        public String colorName;

        public SelectSkuColor() {
        }

        /**
         * Reads the id and then the name, both strings, matching writeToParcel.
         */
        protected SelectSkuColor(Parcel in) {
            this.colorId = in.readString();
            this.colorName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.colorId);
            dest.writeString(this.colorName);
        }

        /**
         * Needed by Android's Parcel machinery to rebuild colors, including inside
         * SpecModel.selectSkuColors.
         */
        public static final Parcelable.Creator<SelectSkuColor> CREATOR = new SelectSkuColorCreator();

    }

}
