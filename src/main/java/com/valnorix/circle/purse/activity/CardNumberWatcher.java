/*
 * Formats the card number field into space-separated groups of four digits and keeps the caret
 * near where the user was typing. The formatted text is stored in the activity's bankNoText. Every
 * edit also clears the activity's pendingIntent.
 */
package com.valnorix.circle.purse.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CardNumberWatcher
  implements TextWatcher
{
  final MLSPayVerifyBankActivity activity;

  CardNumberWatcher(MLSPayVerifyBankActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    this.activity.pendingIntent = null;
    String str = s.toString();
    int i = this.activity.cardInput.getSelectionEnd();
    boolean bool = false;

    // Regroup the card number into blocks of four digits separated by spaces
    if (str.length() != this.activity.bankNoText.length()) {
      bool = true;
      str = str.replace(" ", "");
      // Each space goes after four digits, and k steps by five to skip the space just added:
      // "12345678" becomes "1234 5678".
      for (int k = 4; k < str.length(); k += 5) {
        String head = str.substring(0, k) + " ";
        String tail = str.substring(k);
        str = head + tail;
      }
    }
    // A jump of more than ten characters, such as a paste, moves the caret to the end.
    if (str.length() - this.activity.bankNoText.length() > 10) {
      i = str.length();
    }
    else
    {
      // When the caret sits on a multiple of five, next to a separator, it moves back one on
      // deletion and forward one on insertion.
      if ((this.activity.bankNoText.length() > str.length()) && (i % 5 == 0))
      {
        i--; } else if ((str.length() > this.activity.bankNoText.length()) && (i % 5 == 0)) {
        i++;
      }
    }

    i = i > str.length() ? str.length() : i < 0 ? 0 : i;
    // bankNoText is updated before setText. The re-entrant call then sees equal lengths and skips
    // regrouping, which ends the recursion.
    this.activity.bankNoText = str;

    if (bool) {
      this.activity.cardInput.setText(str);
      this.activity.cardInput.setSelection(i);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
