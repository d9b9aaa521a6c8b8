/*
 * Positive-button handler for that confirmation. It dismisses the dialog, then passes the holder
 * and goods held by its OffShelfClickListener to the GoodsSaleAdapter's offShelfGoods.
 */
package com.valnorix.circle.goods.adapter;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener
{
        final OffShelfClickListener parent;

        ConfirmDialogListener(OffShelfClickListener tag)
        {
                this.parent = tag;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int id)
        {
                dialogInterface.dismiss();
                parent.adapter.offShelfGoods(parent.holder, parent.goods);
        }
}
