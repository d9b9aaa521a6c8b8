/*
 * Lazily created shared client. Its one call sends a request with an empty parameter list to the
 * catalog path and hands the response to the given callback.
 */
package com.valnorix.circle.views.picker;

import android.app.Activity;

import com.valnorix.circle.api.ApiClient;

import java.util.ArrayList;

public class GoodsCatalogRequest extends ApiClient
{
	private static GoodsCatalogRequest instance = null;
	
	public static GoodsCatalogRequest getInstance()
	{
		if(instance==null)
			instance = new GoodsCatalogRequest();
		
		return instance;
	}

	public void loadCatalog(Activity act,ResponseCallback<CategoryData> callback)
	{
		ArrayList param = new ArrayList();
		request(act, "fenxiao/spGoodsCatalog", param, callback);
	}
}
