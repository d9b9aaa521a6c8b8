/*
 * Positive-button listener of the sale pay-password dialog: it dismisses the dialog, then opens
 * the security set-password path. That path is resolved with the fragment's title, which
 * SaleGoodsCallback copies from each list reply.
 */
package com.valnorix.circle.supplier.fragment;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UrlRouter;

class SaleSetPasswordListener implements DialogInterface.OnClickListener {
    final SupplierGoodsSaleFragment fragment;

    SaleSetPasswordListener(SupplierGoodsSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        UrlRouter.handleProtocol(UrlConfig.resolveUrl(fragment.getActivity(), "security/?from=weiqua#/setpassword", fragment.title), fragment.getActivity(), fragment.title);
    }
}
