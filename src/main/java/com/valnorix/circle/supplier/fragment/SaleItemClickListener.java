/*
 * Opens ManageSupplyActivity for a tapped on-sale item, passing its twitter id, goods id and a
 * goods_state of 1, where the off-shelf list sends 2.
 */
package com.valnorix.circle.supplier.fragment;

import android.content.Intent;

import com.valnorix.circle.supplier.activity.ManageSupplyActivity;
import com.valnorix.circle.supplier.adapter.GoodsSaleAdapter;
import com.valnorix.circle.supplier.model.GoodsListResponse;

import java.util.ArrayList;
import java.util.List;

class SaleItemClickListener implements GoodsSaleAdapter.OnGoodsClickListener {
    final SupplierGoodsSaleFragment fragment;

    SaleItemClickListener(SupplierGoodsSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGoodsClick(GoodsListResponse.GoodsItem goodsItem) {
        Intent intent = new Intent(fragment.getActivity(), ManageSupplyActivity.class);
        List<String> imageList = new ArrayList<String>();
        imageList.add(goodsItem.imageUrl);
        intent.putExtra("twitter_id", goodsItem.twitterId);
        intent.putExtra("goods_id", goodsItem.goodsId);
        intent.putExtra("goods_state", 1);
        // Started through the fragment, so the result for request code 1007 is delivered to this
        // fragment.
        fragment.startActivityForResult(intent, 1007);
    }
}
