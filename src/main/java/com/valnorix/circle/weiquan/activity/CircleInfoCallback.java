/*
 * Drives the loading state of CircleDetailActivity while its circle info request runs. onStart
 * registers the request id with ApiClient and shows the spinner with the title bar visible. A
 * failure, a null response or a non-zero error code shows the empty state and keeps the title bar.
 * Success shows the content, binds the response to the activity and hides the title bar.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.weiquan.model.CircleInfoResponse;

class CircleInfoCallback extends ApiClient.ResponseCallback<CircleInfoResponse> {
	final CircleDetailActivity activity;
	final LoadingView loadingView;

	CircleInfoCallback(CircleDetailActivity activity, LoadingView loadingView){
		this.activity = activity;
		this.loadingView = loadingView;
	}

	@Override
	public void onStart(long requestId) {
		ApiClient.registerRequest(requestId);

		loadingView.showLoading();
		activity.findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure(int code, CircleInfoResponse errorDesc, String failContent) {
		loadingView.showEmpty();
		activity.findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(CircleInfoResponse result) {
		if(result == null || result.errorCode != 0){
			loadingView.showEmpty();
			activity.findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
			return;
		}

		loadingView.showContent();
		activity.bindCircle(result);
		// The title bar is hidden only after bindCircle succeeds, so it stays visible in every
		// loading, empty and failure state.
		activity.findViewById(R.id.titlebar).setVisibility(View.GONE);
	}
}
