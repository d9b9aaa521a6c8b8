/*
 * Fills the supply screen's proxy price template picker from the template list reply. It stores
 * the list on the activity and chooses which template is shown and kept as selected. Failures,
 * non-zero codes and missing lists leave the picker as it was.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ProxyTemplateModel;

class ProxyTemplateListCallback extends ApiClient.ResponseCallback<ProxyTemplateModel> {
    ProxyTemplateListCallback(ManageSupplyActivity manageSupplyActivity) {
        this.activity = manageSupplyActivity;
    }

    @Override
    public void onFailure(int i, ProxyTemplateModel proxyTemplateModel, String str) {
    }

    @Override
    public void onSuccess(ProxyTemplateModel proxyTemplateModel) {
        if (proxyTemplateModel != null && proxyTemplateModel.data != null && proxyTemplateModel.data.code == 0 && proxyTemplateModel.data.list != null
                && !proxyTemplateModel.data.list.isEmpty()) {
            this.activity.templateList = proxyTemplateModel.data.list;
            // With no goods detail, the first template is preselected (a supplier without templates
            // has none to preselect, so an empty list is passed over above).
            if (this.activity.goodsDetail == null) {
                this.activity.mTemplateItemLayout.setTips(proxyTemplateModel.data.list.get(0).title);
                this.activity.selectedTemplate = proxyTemplateModel.data.list.get(0);
                return;
            }
            // With a goods detail loaded, the template whose id equals the goods' template id is
            // selected. If none matches, no selection is made here. The loop does not stop at a
            // match, so if several match, the last one wins.
            for (ProxyTemplateModel.Data.ProxyPriceTemplate proxyPriceTemplate : proxyTemplateModel.data.list) {
                if (this.activity.goodsDetail.data.templateId.equals(proxyPriceTemplate.templateId)) {
                    this.activity.mTemplateItemLayout.setTips(proxyPriceTemplate.title);
                    this.activity.selectedTemplate = proxyPriceTemplate;
                }
            }
        }
    }

    final ManageSupplyActivity activity;
}
