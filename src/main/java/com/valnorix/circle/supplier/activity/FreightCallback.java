/*
 * Loads the freight template list into the supply screen. A non-empty list is stored on the
 * activity and passed to initFreight; failures and empty replies change nothing.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.TemplateListResponse;

class FreightCallback extends ApiClient.ResponseCallback<TemplateListResponse> {
    FreightCallback(ManageSupplyActivity manageSupplyActivity) {
        this.activity = manageSupplyActivity;
    }

    @Override
    public void onFailure(int i, TemplateListResponse templateListResponse, String str) {
    }

    @Override
    public void onSuccess(TemplateListResponse templateListResponse) {
        // An empty or missing list is skipped, so the activity keeps whatever freight list it
        // already held.
        if (templateListResponse != null && templateListResponse.templates != null && templateListResponse.templates.size() > 0) {
            this.activity.freightList = templateListResponse.templates;
            this.activity.initFreight(templateListResponse.templates);
        }
    }

    final ManageSupplyActivity activity;
}
