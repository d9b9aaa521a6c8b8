package com.valnorix.circle.address.activity;

import android.content.DialogInterface;

class ConfirmDeleteListener
  implements DialogInterface.OnClickListener
{
  final MyAddressActivity activity;
  
  ConfirmDeleteListener(MyAddressActivity paramMyAddressActivity)
  {
    this.activity = paramMyAddressActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Deletes the activity's current addressId. The dialog is dismissed after the delete call
    // returns.
    this.activity.deleteAddress(this.activity.addressId);
    paramDialogInterface.dismiss();
  }
}
