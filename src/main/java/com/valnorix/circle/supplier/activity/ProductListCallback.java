/*
 * Loads one page of the focus list on the user manager screen. It shows a loading dialog at start.
 * On either outcome it hides the dialog and clears the focus filter flag. On success it appends
 * the page to both item lists, advances the page number and flags the end when a page comes back
 * short.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.ShopAgentResponse;

class ProductListCallback extends ApiClient.ResponseCallback<ShopAgentResponse>
{
	final NewSpUsermanagerActivity activity;

	ProductListCallback(NewSpUsermanagerActivity a)
	{
		this.activity = a;
	}

	@Override
	public void onStart(long progress)
	{
		super.onStart(progress);
		activity.showValnorixDialog();
	}

	@Override
	public void onFailure(int statusCode, ShopAgentResponse response, String errorMessage)
	{
		activity.dismissDialog();
		activity.focusState.hasFilter = false;
		activity.refreshListView.finishRefresh();
	}

	@Override
	public void onSuccess(ShopAgentResponse response)
	{
		activity.dismissDialog();
		activity.focusState.hasFilter = false;
		// A pending refresh empties both lists first, so the new page replaces the old items
		// instead of extending them.
		if (activity.focusState.needRefresh)
		{
			activity.displayedItems.clear();
			activity.focusItems.clear();
			activity.refreshListView.finishRefresh();
			activity.focusState.needRefresh = false;
		}
		if (response != null && response.data != null && response.data.items != null && response.data.items.size() >= 0)
		{
			if (response.data.items.size() > 0)
			{
				activity.focusState.page++;
			}
			activity.focusItems.addAll(response.data.items);
			activity.displayedItems.addAll(response.data.items);
			activity.adapter.notifyDataSetChanged();
			// The page size is taken from proxyState. For example, a 3-item page with pageSize 10
			// sets onlyAgent to true.
			if (response.data.items.size() < activity.proxyState.pageSize)
			{
				activity.refreshListView.setProgressAnimating(true);
				activity.focusState.onlyAgent = true;
			}
		}
	}

}
