/*
 * Click handler for a row's option view; it passes the clicked view and the bound goods item to
 * the adapter listener's onOptionClicked, and does nothing when no listener is set.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.goods.response.GoodsListResponse;

class ItemViewClickListener implements View.OnClickListener {
  final GoodsListResponse.GoodsItem goods;
  final GoodsOffShelfAdapter adapter;
  
  ItemViewClickListener(GoodsOffShelfAdapter adapter, GoodsListResponse.GoodsItem goods) {
	  this.adapter = adapter;
	  this.goods = goods;
  }

  public void onClick(View v)
  {
    if (adapter.listener != null)
      adapter.listener.onOptionClicked(v, goods);
  }
}
