/*
 * Receives the catalog response for a CategoryPickerDialog. On a non-null result it stores the
 * catalog, fills the wheels and reapplies any preset. Failures are ignored.
 */
package com.valnorix.circle.views.picker;

import com.valnorix.circle.api.ApiClient;

class CatalogCallback extends ApiClient.ResponseCallback<CategoryData>{
	
	final CategoryPickerDialog dialog;
	
	CatalogCallback(CategoryPickerDialog dial){
		this.dialog = dial;
	}

	@Override
	public void onSuccess(CategoryData result) {
		
		if(result!=null){
			dialog.catalog = result;
			// initWheels must run before applySelection, because applySelection reads the name map
			// that initWheels fills.
			dialog.initWheels(result);
			dialog.applySelection();
		}
	}

	@Override
	public void onFailure(int code, CategoryData t, String errorMsg) {
	}

}
