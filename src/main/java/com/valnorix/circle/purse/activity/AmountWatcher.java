/*
 * Cleans the withdrawal amount field as the user types and stores the cleaned text in the
 * activity's lastAmount.
 */
package com.valnorix.circle.purse.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AmountWatcher
  implements TextWatcher
{
  final MLSPayWithdrawActivity activity;

  AmountWatcher(MLSPayWithdrawActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  // Keeps the input a decimal amount: no leading dot or zeros, one dot, at most two fraction digits
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    boolean bool;
    String str = s.toString();
    // The caret position is read before any rewrite so it can be restored afterwards, clamped to
    // the possibly shorter text.
    int i = this.activity.withdrawMoneyInput.getSelectionEnd();
    bool = false;

    while ((str.length() > 0) && (str.indexOf(".") == 0)) {
      bool = true;
      str = str.substring(1);
    }
    int k;
    // Extra dots are removed from the right, so "1.2.3" becomes "1.23".
    while (str.indexOf(".") != str.lastIndexOf("."))
    {
      int j = str.lastIndexOf(".");

      bool = true;
      str = str.substring(0, j) + str.substring(j + 1);
    }

    // A zero just before the dot is kept: "0.5" stays, while "007" becomes "7".
    while ((str.length() > 1) && (str.indexOf("0") == 0) && (str.indexOf(".") != 1)) {
      bool = true;
      str = str.substring(1);
    }
    // Cuts to two digits after the dot: "12.345" becomes "12.34".
    while ((str.indexOf(".") > -1) && (str.length() - str.indexOf(".") > 3))
    {
      k = str.indexOf(".") + 3;

      bool = true;
      str = str.substring(0, k);
    }
    int m = i > str.length() ? str.length() : i;

    // setText fires this watcher again, but that pass finds nothing to change, so bool stays false
    // and the rewriting stops.
    if (bool) {
      this.activity.withdrawMoneyInput.setText(str);
      this.activity.withdrawMoneyInput.setSelection(m);
    }

    this.activity.lastAmount = str;
  }
}
