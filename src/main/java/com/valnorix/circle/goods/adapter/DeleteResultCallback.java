package com.valnorix.circle.goods.adapter;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.response.ErrorResponse;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * Handles an ErrorResponse reply to deleting an off-shelf goods item, with the same success steps
 * as DeleteCallback but judging success by errorCode being 0.
 */
class DeleteResultCallback extends ApiClient.ResponseCallback<ErrorResponse>{
	final GoodsListResponse.GoodsItem goods;
	final GoodsOffShelfAdapter.ViewHolder holder;
	final GoodsOffShelfAdapter adapter;
	
	DeleteResultCallback(GoodsOffShelfAdapter adapter, 
			GoodsListResponse.GoodsItem goods, GoodsOffShelfAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.goods = goods;
		this.holder = holder;
	}
	
	@Override
	public void onFailure(int paramInt, ErrorResponse paramm, String paramString) {
		adapter.fragment.getLoadingView().showContent();
		CustomToast.makeToast(this.adapter.context, "删除失败!", 2000).show();
	}
	
	@Override
	public void onSuccess(ErrorResponse response) {
		adapter.fragment.getLoadingView().showContent();
		// Any non-zero errorCode shows the same delete-failed toast as onFailure, and the list is
		// left as it was.
		if(response.errorCode==0){
        	CustomToast.makeToast(this.adapter.context, "删除成功!", 2000).show();
            this.adapter.goods.remove(this.goods);
            // Removing an item shifts the rows after it, so saved expanded positions would point
            // at the wrong rows and are cleared.
            this.adapter.expandedPositions.clear();
            this.adapter.resetOptionButton(this.holder);
            // The redraw runs after the list and expanded state change, so rows are bound against
            // the updated data.
            this.adapter.notifyDataSetChanged();
            ((GoodsListActivity) this.adapter.context).refreshSaleGoods();
            ((GoodsListActivity) this.adapter.context).changeOffCount(-1);
		}else{
			CustomToast.makeToast(this.adapter.context, "删除失败!", 2000).show();
		}
	}
}
