/*
 * Dialog button that only closes its dialog and leaves the activity as it is.
 */
package com.valnorix.circle.purse.activity;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final MLSPayFastPayActivity activity;

  DismissClickListener(MLSPayFastPayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
