/*
 * Appends one page of agent search results to the search screen's adapter, then updates paging,
 * the end-of-list state and the shown result count. A page of exactly 15 items advances the page
 * counter for the next request. A shorter page marks the list as having nothing more to load.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ShopAgentResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomToast;

class SearchResultCallback extends ApiClient.ResponseCallback<ShopAgentResponse> {
    SearchResultCallback(SearchResultActivity searchResultActivity) {
        this.activity = searchResultActivity;
    }

    @Override
    public void onFailure(int i, ShopAgentResponse shopAgentResponse, String str) {
        // A network failure only shows a retry toast; the page counter and the list stay as they
        // were.
        CustomToast.showToast(this.activity, "网络太差了，请重试");
    }

    @Override
    public void onSuccess(ShopAgentResponse shopAgentResponse) {
        if (shopAgentResponse != null && shopAgentResponse.data != null) {
            if (shopAgentResponse.data.items != null) {
                this.activity.adapter.addData(shopAgentResponse.data.items);
                // Here 15 is the page size that paging relies on. For example, 15 items move page
                // from 1 to 2, while 9 items leave page at 1 and turn on the end-of-list state.
                if (shopAgentResponse.data.items.size() == 15) {
                    SearchResultActivity searchResultActivity = this.activity;
                    searchResultActivity.page++;
                }
                if (shopAgentResponse.data.items.size() < 15) {
                    this.activity.mLvResult.setProgressAnimating(true);
                }
                // The soft keyboard is hidden only when results arrived. "No results" is shown only
                // when nothing is listed, so an empty page after a full one keeps the results.
                if (this.activity.adapter.getCount() == 0) {
                    CustomToast.showToast(this.activity, "未搜索到相关结果");
                    this.activity.mLvResult.setVisibility(View.INVISIBLE);
                } else {
                    DensityUtil.hideSoftInput(this.activity, this.activity.mTvResultCount);
                }
            }
            // The total count is shown whether or not items came back.
            if (shopAgentResponse.data.totals != null) {
                this.activity.showResultCount(shopAgentResponse.data.totals.searchTotal);
            }
        }
    }

    final SearchResultActivity activity;
}
