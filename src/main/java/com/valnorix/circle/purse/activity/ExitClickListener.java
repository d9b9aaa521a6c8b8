package com.valnorix.circle.purse.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the dialog and finishes the activity with RESULT_OK, whichever button index was
 * pressed.
 */
class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final MLSPayFastPayActivity activity;

  ExitClickListener(MLSPayFastPayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
