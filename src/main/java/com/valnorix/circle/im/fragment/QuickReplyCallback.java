/*
 * Loads the quick-reply list into QuickReplyFragment's adapter and then calls
 * QuickReplyAdapter.saveToFile. A failure, a missing body or an empty list returns without
 * touching the adapter, so the replies already shown stay.
 */
package com.valnorix.circle.im.fragment;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.adapter.QuickReplyAdapter;
import com.valnorix.circle.im.model.ReplyListResponse;

class QuickReplyCallback extends ApiClient.ResponseCallback<ReplyListResponse> {
	final QuickReplyFragment fragment;
	
	QuickReplyCallback(QuickReplyFragment fragment) {
	    this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, ReplyListResponse errorResponse, String rawData) {
	    
	}
			
	@Override
	public void onSuccess(ReplyListResponse response) {
	    if (response == null || response.data == null || response.data.datas == null || response.data.datas.isEmpty()) {
            return;
	    }
		fragment.replyAdapter.setReplies(response.data.datas);
		QuickReplyAdapter.saveToFile();
	}
	
}
