/*
 * Trims a price field after each edit to at most six integer digits and two decimals. It also
 * removes a lone dot and a leading zero that is not followed by a dot.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PriceInputWatcher implements TextWatcher {
	final CircleGoodsReleaseActivity activity;
	
	PriceInputWatcher(CircleGoodsReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		if ((s != null) && !TextUtils.isEmpty(s.toString())) {
			String text = s.toString();
			// This is true only when the text is exactly ".", and that dot is deleted.
			if ("\\.".equals("\\" + text)) {
				s.delete(0, 1);
			} else if ((text.length() > 6) && text.startsWith("999999")) {
				s.delete(6, text.length());
			} else if (!text.contains(".") && (text.length() > 6)) {
				s.delete(text.length() - 1, text.length());
			} else if (text.contains(".")) {
				String[] arr = text.split("\\.");
				int index = text.indexOf('.');
				if ((text.charAt(0) == '0') && (text.charAt(1) != '.')) {
					s.delete(0, 1);
				} else if ((arr.length > 1) && (arr[1].length() > 2)) {
					s.delete(text.length() - 1, text.length());
				} else if ((arr.length > 1) && (arr[0].length() > 6)) {
					// Seven integer digits lose the digit before the dot. For example, 1234567.5
					// becomes 123456.5.
					s.delete(index - 1, index);
				}
			} else if ((text.length() >= 2) && (text.charAt(0) == '0') && (text.charAt(1) != '.')) {
				s.delete(0, 1);
			}
		}
	}
}
