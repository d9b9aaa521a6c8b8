/*
 * Click handler for the sale list's empty-page button: it calls requestPurse with action 0, so
 * wallet status is checked first.
 */
package com.valnorix.circle.supplier.fragment;

import android.view.View;

class SaleEmptyClickListener implements View.OnClickListener {
    final SupplierGoodsSaleFragment fragment;

    SaleEmptyClickListener(SupplierGoodsSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestPurse(0);
    }
}
