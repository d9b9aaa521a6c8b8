/*
 * Gson target whose "data" key is directly a list of templates, each a pair of id and name
 * strings.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateListResponse {
    @SerializedName("data")
    public List<TemplateItem> templates;

    public class TemplateItem {
        @SerializedName("template_id")
        public String templateId;

        @SerializedName("template_name")
        public String templateName;

    }
}
