/*
 * On click, opens the supplier detail page for the goods through UrlRouter.
 * UrlConfig.resolveMdWapUrl resolves the base address for the adapter's context, then the goods'
 * twitterId and show_sku=1 are appended as query values.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.goods.response.GoodsListResponse.GoodsItem;
import com.valnorix.circle.util.UrlRouter;

class ViewDetailClickListener implements View.OnClickListener
{
        final GoodsSaleAdapter adapter;
        final GoodsItem goods;

        ViewDetailClickListener(GoodsSaleAdapter adapter, GoodsItem goods)
        {
                this.adapter = adapter;
                this.goods = goods;
        }

        @Override
        public void onClick(View v)
        {
                UrlRouter.parseProtocol(UrlConfig.resolveMdWapUrl(adapter.context, "http://shop.example/supplier/detail/?twitter_id=") + goods.twitterId + "&show_sku=1", adapter.context);
        }
}
