package com.valnorix.circle.share;

import com.valnorix.json.annotation.JsonField;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.profile.data.BannerResponse;
import com.valnorix.circle.profile.data.ShopResponse;

import java.io.Serializable;
import java.util.List;

public class CircleInfo implements Serializable {
    @JsonField(name = "goodsList")
    public List<GoodsListResponse.GoodsItem> goodsList;
    @JsonField(name = "userInfo")
    public ShopResponse userInfo;
    @JsonField(name = "share_tip")
    public String shareTip;
    @JsonField(name = "share_des")
    public String shareDes;
    @JsonField(name = "banner_url")
    public String bannerUrl;
    @JsonField(name = "isDataFull")
    public boolean isDataFull = false;

    @JsonField(name = "shareinfo")
    public BannerResponse.ShareInfo shareInfo;

}
