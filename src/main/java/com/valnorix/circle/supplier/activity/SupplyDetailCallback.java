/*
 * Loads a goods detail into the supply screen and switches the loading view to content on success
 * or to empty on any failure. On success the detail is stored, the form filled and the category id
 * saved; only then are categories and proxy templates requested.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.SupplierGoodsDateilModel;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;

class SupplyDetailCallback extends ApiClient.ResponseCallback<SupplierGoodsDateilModel> {
    SupplyDetailCallback(ManageSupplyActivity manageSupplyActivity, LoadingView loadingView) {
        this.activity = manageSupplyActivity;
        this.loadingDialog = loadingView;
    }

    @Override
    public void onFailure(int i, SupplierGoodsDateilModel supplierGoodsDateilModel, String str) {
        loadingDialog.showEmpty();
    }

    @Override
    public void onSuccess(SupplierGoodsDateilModel supplierGoodsDateilModel) {
        if (supplierGoodsDateilModel == null || supplierGoodsDateilModel.code != 0 || supplierGoodsDateilModel.data == null) {
            if (supplierGoodsDateilModel != null) {
                // A reply with a non-zero code shows its message before the empty view appears.
                CustomToast.makeToast(this.activity, supplierGoodsDateilModel.message, 2000).show();
            }
            loadingDialog.showEmpty();
            return;
        }
        this.loadingDialog.showContent();
        this.activity.goodsDetail = supplierGoodsDateilModel;
        this.activity.fillForm(supplierGoodsDateilModel);
        if (supplierGoodsDateilModel.data != null) {
            this.activity.cid = supplierGoodsDateilModel.data.cid;
        }
        // Templates are requested only after goodsDetail is set, which the template callback uses
        // to preselect the goods' own template instead of the first one.
        this.activity.loadCategories();
        this.activity.loadProxyTemplates();
    }

    final LoadingView loadingDialog;
    final ManageSupplyActivity activity;
}
