/*
 * On the confirming button, asks the activity to delete the address whose id it currently holds in
 * addressId, then closes the dialog.
 */
package com.valnorix.circle.address.activity;

import android.content.DialogInterface;

class ConfirmDeleteListener
  implements DialogInterface.OnClickListener
{
  final MyAddressActivity activity;
  
  ConfirmDeleteListener(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The delete is started before the dismiss, and it uses the id as it stands at click time.
    this.activity.deleteAddress(this.activity.addressId);
    dialog.dismiss();
  }
}
