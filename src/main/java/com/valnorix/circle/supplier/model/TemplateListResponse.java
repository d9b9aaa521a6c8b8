package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

public class TemplateListResponse {
    /**
     * data is an array of template id and name pairs.
     */
    @JsonField(name = "data")
    public List<TemplateItem> templates;

    public class TemplateItem {
        @JsonField(name = "template_id")
        public String templateId;

        @JsonField(name = "template_name")
        public String templateName;

    }
}
