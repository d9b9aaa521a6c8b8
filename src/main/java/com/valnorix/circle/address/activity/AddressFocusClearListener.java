/*
 * Empties the activity's phone input each time the view this listener is attached to gains focus.
 */
package com.valnorix.circle.address.activity;

import android.view.View;

class AddressFocusClearListener
  implements View.OnFocusChangeListener
{
  final MyAddressActivity activity;
  
  AddressFocusClearListener(MyAddressActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    // Losing focus leaves the text unchanged.
    if (hasFocus) {
      this.activity.phoneInput.setText("");
    }
  }
}
