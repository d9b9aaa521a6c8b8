package com.valnorix.circle.address.activity;

import android.content.DialogInterface;

/**
 * Negative button: it closes the dialog and changes nothing in the activity.
 */
class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final MyAddressActivity activity;
  
  CancelDialogListener(MyAddressActivity paramMyAddressActivity)
  {
    this.activity = paramMyAddressActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
