/*
 * Negative-button handler for the take-off-shelf confirmation shown by OffShelfClickListener; it
 * only dismisses the dialog and leaves the goods unchanged.
 */
package com.valnorix.circle.goods.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
        final OffShelfClickListener parent;

        CancelDialogListener(OffShelfClickListener tag)
        {
                this.parent = tag;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int id)
        {
                dialogInterface.dismiss();
        }
}
