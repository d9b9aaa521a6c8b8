/*
 * Handles the new-highlight count response for CircleDetailActivity by showing the count on its
 * hotCircleView badge. Failures are ignored, and the badge keeps its state.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.weiquan.model.HighlightResponse;

class CircleCountCallback extends ApiClient.ResponseCallback<HighlightResponse> {
	final CircleDetailActivity activity;

	CircleCountCallback(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure(int code, HighlightResponse errorDesc, String failContent) {
	}

	@Override
	public void onSuccess(HighlightResponse result) {
		if (result != null && result.data != null) {
			int hotCount = result.data.highlightNew;
			// A count of zero or less leaves the badge as it was rather than hiding it.
			if (hotCount > 0) {
				activity.hotCircleView.setVisibility(View.VISIBLE);
				// Counts above 99 show "N", so 100 shows "N" and 99 shows "99".
				if (hotCount > 99) {
					activity.hotCircleView.setText("N");
				} else {
					activity.hotCircleView.setText("" + hotCount);
				}
			}
		}
	}
}
