/*
 * Click handler that closes the share dialog it holds when its view is tapped, and keeps no other
 * state.
 */
package com.valnorix.circle.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {


    final ShopQrShareDialog dialog;

    DismissClickListener(ShopQrShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
