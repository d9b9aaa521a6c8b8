/*
 * Limits the splash request to 3000 ms: onStart arms a SplashTimeoutTask for the request's trace
 * id, and a failure or a non-null success cancels the timer before posting the matching EventBus
 * event.
 */
package com.valnorix.circle.api;

import com.valnorix.circle.activity.model.SplashResponse;
import com.valnorix.circle.util.EventBus;

import java.util.Timer;

/**
 * 启动页接口回调
 * 
 * 请求开始后计时3000ms，超时则抛出get_splash_info_fail并取消后续回调
 */
class SplashCallback extends ApiClient.ResponseCallback<SplashResponse> {
	final HomeApi homeApi;
	/**
	 * One Timer per callback; once cancelled it cannot schedule again, so each instance serves a
	 * single request.
	 */
	Timer timer = new Timer();
	
	SplashCallback(HomeApi homeApi) {
		this.homeApi = homeApi;
	}
	
	@Override
	public void onStart(long traceId) {
		super.onStart(traceId);
		timer.schedule(new SplashTimeoutTask(this, traceId), 3000); 
	}
	
	@Override
	public void onFailure(int statusCode, SplashResponse response, String responseString) {
		timer.cancel();
		EventBus.post("get_splash_info_fail", response);
	}
	
	@Override
	public void onSuccess(SplashResponse response) {
		if (response != null) {
			timer.cancel();
			EventBus.post("get_splash_info_success", response);
		}
	}
}
