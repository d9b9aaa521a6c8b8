package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * Desc: 运费模版列表
 */
public class TemplateListResponse {

    /**
     * Data is a bare list of freight templates, with no status field.
     */
    @JsonField(name = "data")
    public List<GoodsDetailResponse.GoodsFreight> data;
}
