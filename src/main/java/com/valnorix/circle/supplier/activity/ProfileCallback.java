/*
 * Fetches the top counters for the user manager screen and passes the total and new agent counts
 * and the total and new attention counts to setTopCounts. A failure or missing data leaves the
 * counters unchanged.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.AttentionResponse;

class ProfileCallback extends ApiClient.ResponseCallback<AttentionResponse>
{

	final NewSpUsermanagerActivity activity;

	ProfileCallback(NewSpUsermanagerActivity a)
	{
		this.activity = a;
	}

	@Override
	public void onFailure(int statusCode, AttentionResponse response, String errorMessage)
	{

	}

	@Override
	public void onSuccess(AttentionResponse response)
	{
		if (response != null && response.data != null)
		{

			activity.setTopCounts(response.data.totalAgent, response.data.addAgent, response.data.totalAttention, response.data.addAttention);
		}
	}

}
