package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valnorix.json.annotation.JsonField;

import java.util.ArrayList;

/**
 * Response wrapper for one supplier goods detail. The error code and message sit beside data at
 * the top level.
 */
public class SupplierGoodsDateilModel {

    @JsonField(name = "error_code")
    public int code ;
    @JsonField(name = "message")
    public String message;

    @JsonField(name = "data")
    public GoodsDetail data;

    /**
     * Goods-level price and stock are numbers here, while SkuInfo carries its own price and stock
     * as strings.
     */
    public static class GoodsDetail {
        @JsonField(name = "cid")
        public String cid;

        @JsonField(name = "temp_id")
        public String templateId;

        @JsonField(name = "goods_status")
        public int goodsState;

        @JsonField(name = "goods_title")
        public String title;

        @JsonField(name = "goods_desc")
        public String description;

        @JsonField(name = "price")
        public float price;

        @JsonField(name = "repertory")
        public int repertory;

        @JsonField(name = "freight_id")
        public String freightId;

        @JsonField(name = "goods_img")
        public ArrayList<String> pictures;

        @JsonField(name = "sort_list")
        public ArrayList<SortItem> categories;

        @JsonField(name = "sku_info")
        public ArrayList<SkuInfo> specs;

        @JsonField(name = "select_sku_size")
        public ArrayList<SelectSkuSize> skuSizes;

        @JsonField(name = "select_sku_color")
        public ArrayList<SelectSkuColor> skuColors;
    }

    public static class SortItem {
        @JsonField(name = "s_id")
        public String sortId;

        @JsonField(name = "sort_name")
        public String sortName;
    }

    /**
     * One SKU entry with its color, size, price and stock. The parcel layout is fixed by field
     * order: twelve values, ten strings and two ints.
     */
    public static class SkuInfo implements Parcelable {
        @JsonField(name = "sku_id")
        public String skuId;

        @JsonField(name = "goods_id")
        public String goodsId;

        @JsonField(name = "sku_color")
        public String skuColor;

        @JsonField(name = "sku_size")
        public String skuSize;

        @JsonField(name = "price")
        public String price;

        @JsonField(name = "repertory")
        public String repertory;

        @JsonField(name = "sku_no")
        public String skuNo;

        @JsonField(name = "name")
        public String name;

        @JsonField(name = "profit_min")
        public int profitMin;

        @JsonField(name = "profit_max")
        public int profitMax;

        @JsonField(name = "color_meta_id")
        public String colorMetaId;

        @JsonField(name = "size_meta_id")
        public String sizeMetaId;


        public SkuInfo() {
        }

        /**
         * Must read exactly in writeToParcel's order. The two profit ints sit between name and
         * colorMetaId, so moving either one shifts every later field.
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

        public static final Parcelable.Creator<SkuInfo> CREATOR = new SkuInfoCreator();
    }


    /**
     * Price and stock are kept as strings, as in SkuInfo.
     */
    public static class SkuPriceModel {
        @JsonField(name = "price")
        public String price;

        @JsonField(name = "name")
        public String name;

        @JsonField(name = "repertory")
        public String repertory;
    }

    /**
     * Size option. Its id is an int, while SelectSkuColor's id is a string, so the two types are
     * not interchangeable in parcels or JSON.
     */
    public static class SelectSkuSize implements Parcelable {
        @JsonField(name = "id")
        public int sizeId;

        @JsonField(name = "name")
        public String sizeName;

        public SelectSkuSize() {
        }

        /**
         * Reads the int id and then the name, matching writeToParcel.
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
        @JsonField(name = "id")
        public String colorId;

        @JsonField(name = "name")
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

        public static final Parcelable.Creator<SelectSkuColor> CREATOR = new SelectSkuColorCreator();

    }

}
