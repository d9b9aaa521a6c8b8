/*
 * Follows one message posted by MessagePoller.sendMessage. With error code 0, it copies the
 * server's stored version into the caller's FeedMessage object, so listeners holding that object
 * see the server id and fields. Otherwise the server text or a fixed fallback is reported.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.weiquan.model.FeedDetailResponse;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

/**
 * Reports send status through the dispatcher: 1 on start, 2 on success and 3 on
 * failure with an error text.
 */
class SendMessageCallback extends ResponseCallback<FeedDetailResponse> {
	final MessagePoller poller;
	final FeedMessage msg;
	
	SendMessageCallback(MessagePoller poller, FeedMessage msg) {
		this.poller = poller;
		this.msg = msg;
	}
	
	@Override
	public void onStart(long requestId) {
		// Status 1 fires as soon as the request starts, before any reply arrives.
		ApiClient.registerRequest(requestId);
		if (null != MessagePoller.dispatcher) {
			MessagePoller.dispatcher.onSendResult(1, msg, null);
		}
	}
	
	@Override
	public void onFailure(int code, FeedDetailResponse error, String message) {
		String errorMsg = "消息发送失败";
		if ((null != error) && !TextUtils.isEmpty(error.message)) {
			errorMsg = error.message;
		}
		MessagePoller.dispatcher.onSendResult(3, msg, errorMsg);
	}
	
	@Override
	public void onSuccess(FeedDetailResponse obj) {
		if ((null != obj) && (obj.errorCode == 0)) {
			if (null != obj.data) {
				// Fields are written into the existing object rather than replacing it, so
				// references handed out with status 1 now hold the server values. The extraCount
				// set before sending is left untouched.
				FeedMessage d = obj.data;
				msg.id = obj.data.id;
				msg.msgId = d.msgId;
				msg.msgText = d.msgText;
				msg.msgType = d.msgType;
				msg.uinfo = d.uinfo;
				msg.publishTime = d.publishTime;
				msg.multimediaGoods = d.multimediaGoods;
				msg.multimediaTextpic = d.multimediaTextpic;
				msg.countLike = d.countLike;
				msg.countReply = d.countReply;
			}
			if (null != MessagePoller.dispatcher) {
				MessagePoller.dispatcher.onSendResult(2, msg, null);
			}
		} else {
			if (null != MessagePoller.dispatcher) {
				String errorMsg = "消息发送失败";
				if ((null != obj) && !TextUtils.isEmpty(obj.message)) {
					errorMsg = obj.message;
				}
				MessagePoller.dispatcher.onSendResult(3, msg, errorMsg);
			}
		}
	}
}
