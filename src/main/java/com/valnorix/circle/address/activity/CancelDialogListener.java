/*
 * Closes the dialog it is attached to and does nothing else, and the stored activity is never
 * read.
 */
package com.valnorix.circle.address.activity;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final MyAddressActivity activity;
  
  CancelDialogListener(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
