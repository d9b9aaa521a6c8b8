/*
 * Handles the reply to putting an off-shelf item on shelf, using the ErrorResponse type from the
 * weiquan model package. Both paths first switch the fragment's loading view back to content. When
 * errorCode is 0 the item leaves the off-shelf list, expanded state and the option button are
 * reset, the list redraws, and the hosting GoodsListActivity reloads sale goods and lowers its
 * off-shelf count by one.
 */
package com.valnorix.circle.goods.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class OnShelfCallback extends ApiClient.ResponseCallback<ErrorResponse>{
	  final GoodsListResponse.GoodsItem goods;
	  final GoodsOffShelfAdapter.ViewHolder holder;
	  final GoodsOffShelfAdapter adapter;
	  
	  OnShelfCallback(GoodsOffShelfAdapter adapter, GoodsListResponse.GoodsItem goods, 
			  GoodsOffShelfAdapter.ViewHolder holder) {
		  this.adapter = adapter;
		  this.goods = goods;
		  this.holder = holder;
	  }
	  
		@Override
		public void onFailure(int arg0, ErrorResponse arg1, String arg2) {
			adapter.fragment.getLoadingView().showContent();
			CustomToast.makeToast(this.adapter.context, "上架失败!", 2000).show();
		}

		@Override
		public void onSuccess(ErrorResponse arg0) {
			adapter.fragment.getLoadingView().showContent();
			// A non-zero errorCode shows the server's message text rather than the fixed failure
			// toast used by onFailure.
			if(arg0.errorCode==0){
				CustomToast.makeToast(this.adapter.context, "上架成功!", 2000).show();
				// Removing the item shifts later rows, so stored expanded positions are cleared on
				// the next line.
				this.adapter.goods.remove(this.goods);
	            this.adapter.expandedPositions.clear();
	            adapter.resetOptionButton(this.holder);
	            this.adapter.notifyDataSetChanged();
	            ((GoodsListActivity) this.adapter.context).refreshSaleGoods();
	            ((GoodsListActivity) this.adapter.context).changeOffCount(-1);
			}else{
				CustomToast.makeToast(this.adapter.context, arg0.message, 2000).show();
			}
		}
}
