/*
 * Opens an agent shop page when a search result row is clicked, but only while the adapter is in
 * mode 0; in any other mode the click does nothing. The address is a base string resolved by
 * UrlConfig with the shop id appended, then routed by UrlRouter.
 */
package com.valnorix.circle.supplier.adapter;

import android.view.View;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.supplier.model.ShopAgentResponse.AgentShop;
import com.valnorix.circle.util.UrlRouter;

class AgentShopClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    final AgentShop shop;

    AgentShopClickListener(final SearchResultAdapter adapter, final AgentShop shop) {
        this.adapter = adapter;
        this.shop = shop;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mode == 0) {
            String baseUrl = "http://agent.shop.example/supplier/agent?shop_id=";
            // The id is appended after resolving, so UrlConfig only ever sees the fixed base
            // string.
            String url = UrlConfig.resolveMdWapUrl(adapter.context, baseUrl) + shop.shopId;
            UrlRouter.parseProtocol(url, adapter.context);
        }
    }
}
