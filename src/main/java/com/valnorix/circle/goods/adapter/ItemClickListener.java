/*
 * Row click handler that forwards the bound goods item to the adapter listener's onItemClicked;
 * when no listener is set, the click is ignored.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.goods.response.GoodsListResponse;

class ItemClickListener implements View.OnClickListener {
  final GoodsListResponse.GoodsItem goods;
  final GoodsOffShelfAdapter adapter;
  
  ItemClickListener(GoodsOffShelfAdapter adapter, GoodsListResponse.GoodsItem goods) {
	  this.adapter = adapter;
	  this.goods = goods;
  }

  public void onClick(View v)
  {
    if (adapter.listener != null)
      adapter.listener.onItemClicked(goods);
  }
}
