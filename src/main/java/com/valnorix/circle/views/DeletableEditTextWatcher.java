/*
 * After every edit, tells the DeletableEditText to refresh its delete icon. The before and during
 * callbacks do nothing, so the icon follows only the finished text.
 */
package com.valnorix.circle.views;

import android.text.Editable;
import android.text.TextWatcher;

class DeletableEditTextWatcher implements TextWatcher
{
    final DeletableEditText editText;

    DeletableEditTextWatcher(DeletableEditText editText)
    {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        this.editText.updateDeleteIcon();
    }

}
