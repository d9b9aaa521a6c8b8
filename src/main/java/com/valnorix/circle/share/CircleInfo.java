/*
 * Gson model for a circle page, implementing Serializable, that carries a goods list, shop user
 * info, share tip and description, banner URL and a shareinfo block.
 */
package com.valnorix.circle.share;

import com.google.gson.annotations.SerializedName;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.profile.data.BannerResponse;
import com.valnorix.circle.profile.data.ShopResponse;

import java.io.Serializable;
import java.util.List;

public class CircleInfo implements Serializable {
    @SerializedName("goodsList")
    public List<GoodsListResponse.GoodsItem> goodsList;
    @SerializedName("userInfo")
    public ShopResponse userInfo;
    @SerializedName("share_tip")
    public String shareTip;
    @SerializedName("share_des")
    public String shareDes;
    @SerializedName("banner_url")
    public String bannerUrl;
    /**
     * Stays false when the JSON has no isDataFull key.
     */
    @SerializedName("isDataFull")
    public boolean isDataFull = false;

    @SerializedName("shareinfo")
    public BannerResponse.ShareInfo shareInfo;

}
