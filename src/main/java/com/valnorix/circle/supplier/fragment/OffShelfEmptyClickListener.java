/*
 * Click handler for the off-shelf empty page's button: it calls requestPurse with action 0, which
 * fetches wallet status before any further step.
 */
package com.valnorix.circle.supplier.fragment;

import android.view.View;

class OffShelfEmptyClickListener implements View.OnClickListener {
    final SupplierGoodsOffShelfFragment fragment;

    OffShelfEmptyClickListener(SupplierGoodsOffShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestPurse(0);
    }
}
