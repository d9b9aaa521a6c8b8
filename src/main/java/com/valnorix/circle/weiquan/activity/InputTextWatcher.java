/*
 * Swaps the more and send buttons of CircleDetailActivity as the input text changes. An empty
 * field shows im_more and hides im_send, and any text does the opposite.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.valnorix.circle.R;

class InputTextWatcher implements TextWatcher {
	final CircleDetailActivity activity;

	InputTextWatcher(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//do nothing
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		//do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit, so deleting the last character brings im_more back at once;
		// TextUtils.isEmpty also treats a null Editable as empty.
		if(TextUtils.isEmpty(s)){
			activity.findViewById(R.id.im_more).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.im_send).setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.im_more).setVisibility(View.GONE);
			activity.findViewById(R.id.im_send).setVisibility(View.VISIBLE);
		}
	}
}
