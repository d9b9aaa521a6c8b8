/*
 * Closes the image screen when the overlay view it is attached to in GoodsImageActivity.onCreate
 * is clicked.
 */
package com.valnorix.circle.goods.activity;

import android.view.View;

class GoodsImageCloseListener implements View.OnClickListener {

    final GoodsImageActivity activity;

    GoodsImageCloseListener(GoodsImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
