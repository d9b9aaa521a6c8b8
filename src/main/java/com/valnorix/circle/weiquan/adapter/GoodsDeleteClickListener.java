/*
 * Click listener that GoodsSelectAdapter attaches to each row's delete icon, keeping a reference
 * to that adapter.
 */
package com.valnorix.circle.weiquan.adapter;

import android.view.View;

class GoodsDeleteClickListener implements View.OnClickListener {
    final GoodsSelectAdapter adapter;

    GoodsDeleteClickListener(GoodsSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
