/*
 * Dialog button listener whose click only dismisses the dialog; the MyShopActivity it holds is not
 * used by the click.
 */
package com.valnorix.circle.shop.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MyShopActivity activity;

    DismissClickListener(MyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
