/*
 * Handles the ResponseWithCode reply to putting an off-shelf item on shelf. Both paths first
 * switch the fragment's loading view back to content. Success needs a non-null response with
 * data.code equal to 1; then the item is removed from the adapter list, expanded state and option
 * button are reset, the list redraws, and the hosting GoodsListActivity reloads sale goods and
 * lowers its off-shelf count by one.
 */
package com.valnorix.circle.goods.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.goods.response.ResponseWithCode;
import com.valnorix.circle.views.CustomToast;

class OnShelfGoodsCallback extends ApiClient.ResponseCallback<ResponseWithCode>{
	  final GoodsListResponse.GoodsItem goods;
	  final GoodsOffShelfAdapter.ViewHolder holder;
	  final GoodsOffShelfAdapter adapter;
	  
	  OnShelfGoodsCallback(GoodsOffShelfAdapter adapter, GoodsListResponse.GoodsItem goods, 
			  GoodsOffShelfAdapter.ViewHolder holder) {
		  this.adapter = adapter;
		  this.goods = goods;
		  this.holder = holder;
	  }
	
		@Override
		public void onFailure(int arg0, ResponseWithCode arg1, String arg2) {
			adapter.fragment.getLoadingView().showContent();
			CustomToast.makeToast(this.adapter.context, "上架失败!", 2000).show();
		}

		@Override
		public void onSuccess(ResponseWithCode response) {
			adapter.fragment.getLoadingView().showContent();
			// A null response or any other code shows the same failure toast as onFailure.
			if(response!=null && response.data.code==1){
	        	CustomToast.makeToast(this.adapter.context, "上架成功!", 2000).show();
	            this.adapter.goods.remove(this.goods);
	            // Removing the item shifts later rows, so saved expanded positions are cleared.
	            this.adapter.expandedPositions.clear();
	            adapter.resetOptionButton(this.holder);
	            this.adapter.notifyDataSetChanged();
	            ((GoodsListActivity) this.adapter.context).refreshSaleGoods();
	            ((GoodsListActivity) this.adapter.context).changeOffCount(-1);
			}else{
				CustomToast.makeToast(this.adapter.context, "上架失败!", 2000).show();
			}
		}
}
