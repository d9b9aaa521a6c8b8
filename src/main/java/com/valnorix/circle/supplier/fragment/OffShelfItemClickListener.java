/*
 * Opens ManageSupplyActivity for a tapped off-shelf item, passing its twitter id, goods id and a
 * goods_state of 2, where the sale list sends 1.
 */
package com.valnorix.circle.supplier.fragment;

import android.content.Intent;

import com.valnorix.circle.supplier.activity.ManageSupplyActivity;
import com.valnorix.circle.supplier.adapter.OffShelfAdapter;
import com.valnorix.circle.supplier.model.GoodsListResponse;

import java.util.ArrayList;
import java.util.List;

class OffShelfItemClickListener implements OffShelfAdapter.OnItemClickListener {
    final SupplierGoodsOffShelfFragment fragment;

    OffShelfItemClickListener(SupplierGoodsOffShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(GoodsListResponse.GoodsItem goodsItem) {
        Intent intent = new Intent(fragment.getActivity(), ManageSupplyActivity.class);
        List<String> imageList = new ArrayList<String>();
        imageList.add(goodsItem.imageUrl);
        intent.putExtra("twitter_id", goodsItem.twitterId);
        intent.putExtra("goods_id", goodsItem.goodsId);
        intent.putExtra("goods_state", 2);
        // Started through the fragment, so the result for request code 1007 is delivered to this
        // fragment.
        fragment.startActivityForResult(intent, 1007);
    }
}
