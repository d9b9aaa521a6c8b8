/*
 * Gson holder whose data is a list of GoodsFreight templates, the same type used in
 * GoodsDetailResponse.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Desc: 运费模版列表
 */
public class TemplateListResponse {

    @SerializedName("data")
    public List<GoodsDetailResponse.GoodsFreight> data;
}
