/*
 * Trims the price field after every edit so it keeps a limited integer part, at most two decimals
 * and no leading zero. Each pass deletes a few characters, and each deletion fires the watcher
 * again until the text passes every check.
 */
package com.valnorix.circle.supplier.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PriceInputWatcher implements TextWatcher
{

	final ManageSupplyActivity activity;

	PriceInputWatcher(ManageSupplyActivity a)
	{
		this.activity = a;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (s != null && !TextUtils.isEmpty(s.toString()))
		{
			String priceText = s.toString();
			// This is true only when the text is a lone ".", which is then removed.
			if ("\\.".equals("\\" + priceText))
			{
				s.delete(0, 1);

			}
			else if (priceText.length() > 6 && priceText.startsWith("999999"))
			{
				// For example, "9999995" becomes "999999", and the cut also drops any decimal
				// part.
				s.delete(6, priceText.length());

			}
			else if (!priceText.contains(".") && priceText.length() > 6)
			{
				// Without a dot, a seventh digit is dropped, so "1234567" becomes "123456".
				s.delete(priceText.length() - 1, priceText.length());

			}
			else if (priceText.contains("."))
			{
				String[] strings = priceText.split("\\.");
				int index = priceText.indexOf('.');
				// A leading zero before a digit, as in "05.1", is removed, while "0.5" stays.
				if (priceText.charAt(0) == '0' && priceText.charAt(1) != '.')
				{
					s.delete(0, 1);

				}
				else if (strings.length > 1 && strings[1].length() > 2)
				{
					// A third decimal is cut from the end, so "1.234" becomes "1.23".
					s.delete(priceText.length() - 1, priceText.length());

				}
				else if (strings.length > 1 && strings[0].length() > 6)
				{
					// Removes the digit just before the dot, which shrinks the integer part by
					// one.
					s.delete(index - 1, index);
				}
			}
			else
			{
				if (priceText.length() >= 2 && priceText.charAt(0) == '0' && priceText.charAt(1) != '.')
				{
					s.delete(0, 1);

				}
			}

		}
	}
}
