/*
 * Parcelable bundle of three spec lists (sizes, colors and SKU rows) under the same JSON keys that
 * GoodsDetail uses, so the lists can be filled by Gson and passed through a Parcel. writeToParcel
 * and the Parcel constructor must handle the lists in the same order: sizes, then colors, then
 * SKUs.
 */
package com.valnorix.circle.supplier.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SpecModel implements Parcelable {

    @SerializedName("select_sku_size")
    public List<SupplierGoodsDateilModel.SelectSkuSize> selectSkuSizes ;

    @SerializedName("select_sku_color")
    public List<SupplierGoodsDateilModel.SelectSkuColor> selectSkuColors ;

    @SerializedName("sku_info")
    public List<SupplierGoodsDateilModel.SkuInfo> skuInfos ;

    public SpecModel() {
    }

    protected SpecModel(Parcel in) {
        // Each list is allocated before readList fills it, so all three fields are non-null after
        // unparcelling; the class loader lets each element's CREATOR be found.
        this.selectSkuSizes = new ArrayList<SupplierGoodsDateilModel.SelectSkuSize>();
        in.readList(this.selectSkuSizes, SupplierGoodsDateilModel.SelectSkuSize.class.getClassLoader());
        this.selectSkuColors = new ArrayList<SupplierGoodsDateilModel.SelectSkuColor>();
        in.readList(this.selectSkuColors, SupplierGoodsDateilModel.SelectSkuColor.class.getClassLoader());
        this.skuInfos = new ArrayList<SupplierGoodsDateilModel.SkuInfo>();
        in.readList(this.skuInfos, SupplierGoodsDateilModel.SkuInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.selectSkuSizes);
        dest.writeList(this.selectSkuColors);
        dest.writeList(this.skuInfos);
    }

    public static final Parcelable.Creator<SpecModel> CREATOR = new SpecModelCreator();
}
