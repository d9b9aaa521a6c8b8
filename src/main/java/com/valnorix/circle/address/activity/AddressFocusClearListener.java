package com.valnorix.circle.address.activity;

import android.view.View;

class AddressFocusClearListener
  implements View.OnFocusChangeListener
{
  final MyAddressActivity activity;
  
  AddressFocusClearListener(MyAddressActivity paramMyAddressActivity)
  {
    this.activity = paramMyAddressActivity;
  }
  
  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Gaining focus wipes the whole phone field, so a prefilled number is replaced rather than
    // edited.
    if (paramBoolean) {
      this.activity.phoneInput.setText("");
    }
  }
}
