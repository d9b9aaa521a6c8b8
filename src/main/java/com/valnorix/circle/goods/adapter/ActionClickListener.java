/*
 * Click handler bound to one row of the off-shelf list; a click passes that row's holder and goods
 * item to the adapter's showDeleteConfirm, which decides what happens next.
 */
package com.valnorix.circle.goods.adapter;

import android.view.View;

import com.valnorix.circle.goods.response.GoodsListResponse;

class ActionClickListener implements View.OnClickListener{
	final GoodsListResponse.GoodsItem goods;
	final GoodsOffShelfAdapter adapter;
	final GoodsOffShelfAdapter.ViewHolder holder;
	
	ActionClickListener(GoodsOffShelfAdapter adapter, GoodsOffShelfAdapter.ViewHolder holder, GoodsListResponse.GoodsItem goods) {
		this.adapter = adapter;
		this.holder = holder;
		this.goods = goods;
	}
	
	public void onClick(View paramView)
	{
		adapter.showDeleteConfirm(this.holder, this.goods);
	}
}
