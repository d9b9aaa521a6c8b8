/*
 * Handles the ResponseWithCode reply to deleting an off-shelf goods item. Both paths first switch
 * the fragment's loading view back to its content. Success needs a non-null response whose
 * data.code is 1; then the item leaves the adapter list, expanded state is cleared, the option
 * button is reset, the list redraws, and the hosting GoodsListActivity reloads sale goods and
 * lowers its off-shelf count by one.
 */
package com.valnorix.circle.goods.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.goods.response.ResponseWithCode;
import com.valnorix.circle.views.CustomToast;

class DeleteCallback extends ApiClient.ResponseCallback<ResponseWithCode>{
  final GoodsListResponse.GoodsItem goods;
  final GoodsOffShelfAdapter.ViewHolder holder;
  final GoodsOffShelfAdapter adapter;
  
  DeleteCallback(GoodsOffShelfAdapter adapter, GoodsListResponse.GoodsItem goods, 
		  GoodsOffShelfAdapter.ViewHolder holder) {
	  this.adapter = adapter;
	  this.goods = goods;
	  this.holder = holder;
  }
  
	@Override
	public void onFailure(int arg0, ResponseWithCode arg1, String arg2) {
		adapter.fragment.getLoadingView().showContent();
		CustomToast.makeToast(this.adapter.context, "删除失败!", 2000).show();
	}

	@Override
	public void onSuccess(ResponseWithCode response) {
		adapter.fragment.getLoadingView().showContent();
		// A null response or any other code falls through to the same failure toast as onFailure.
		if(response!=null && response.data.code==1){
        	CustomToast.makeToast(this.adapter.context, "删除成功!", 2000).show();
            this.adapter.goods.remove(this.goods);
            // After a removal later rows shift up, so stored positions are cleared rather than
            // kept pointing at the wrong rows.
            this.adapter.expandedPositions.clear();
            adapter.resetOptionButton(this.holder);
            this.adapter.notifyDataSetChanged();
            ((GoodsListActivity) this.adapter.context).refreshSaleGoods();
            ((GoodsListActivity) this.adapter.context).changeOffCount(-1);
		}else{
			CustomToast.makeToast(this.adapter.context, "删除失败!", 2000).show();
		}
	}
}
