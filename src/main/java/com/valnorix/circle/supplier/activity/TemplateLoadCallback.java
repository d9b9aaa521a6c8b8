/*
 * Applies one page of templates to the template list screen and keeps its pager state consistent.
 * For a refresh reply (showError set) it stops the pull animation and, on success, clears the list
 * before adding the page. Every reply clears showLoading, so the next getData can run.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ProxyTemplateModel;

class TemplateLoadCallback extends ApiClient.ResponseCallback<ProxyTemplateModel> {
    final SupplierProxyTemplateActivity activity;
    final int pageSize;

    TemplateLoadCallback(SupplierProxyTemplateActivity supplierProxyTemplateActivity, int i) {
        this.activity = supplierProxyTemplateActivity;
        this.pageSize = i;
    }

    @Override
    public void onFailure(int i, ProxyTemplateModel proxyTemplateModel, String str) {
        // A failed refresh only stops the pull animation; the page counter is untouched, so the
        // same page is asked for again.
        if (this.activity.pager.showError) {
            this.activity.pager.showError = false;
            this.activity.refreshView2.stopRefresh();
        }
        this.activity.pager.showLoading = false;
        // Any failure, including a failed load-more, switches the wrapper to its empty view.
        this.activity.contentWrapper.showEmpty();
    }

    @Override
    public void onSuccess(ProxyTemplateModel proxyTemplateModel) {
        if (this.activity.pager.showError) {
            this.activity.pager.showError = false;
            this.activity.contentWrapper.showContent();
            this.activity.templates.clear();
            this.activity.refreshView2.stopRefresh();
        }
        // A non-zero code or missing list is treated as the end of data. The cache flag blocks
        // load-more until the next refresh.
        if (proxyTemplateModel == null || proxyTemplateModel.data == null || proxyTemplateModel.data.code != 0 || proxyTemplateModel.data.list == null) {
            this.activity.pager.cache = true;
            this.activity.loadMoreFooter.findViewById(R.id.text).setVisibility(View.GONE);
            this.activity.loadMoreFooter.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
        } else {
            this.activity.templates.addAll(proxyTemplateModel.data.list);
            this.activity.adapter.notifyDataSetChanged();
            // retryCount advances only for a page that arrived; for example, receiving page 1
            // moves it to 2.
            this.activity.pager.retryCount++;
            // A short page is the last one. With pageSize 15, 7 items set cache and show the
            // no-more footer, while exactly 15 items leave load-more on, and a following empty
            // page then ends it.
            if (proxyTemplateModel.data.list.size() < this.pageSize) {
                this.activity.pager.cache = true;
                this.activity.loadMoreFooter.findViewById(R.id.text).setVisibility(View.GONE);
                this.activity.loadMoreFooter.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
            }
        }
        // The flag is cleared last, so a load-more cannot start while this reply is still being
        // applied.
        this.activity.pager.showLoading = false;
    }
}
