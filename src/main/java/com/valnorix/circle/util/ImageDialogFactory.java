/*
 * Keeps one process-wide factory that shows at most one ContentDialog at a time. showView closes
 * any dialog still showing, builds a new one from a layout resource, sets its gravity, shows it
 * and returns its content view.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.view.View;

import com.valnorix.circle.views.ContentDialog;

public class ImageDialogFactory {

	private ContentDialog toast;
	
	private static ImageDialogFactory instance;
	
	public static ImageDialogFactory getInstance(){
		if(instance == null){
			instance = new ImageDialogFactory();
		}
		return instance;
	}
	
	public View showView(Context context,int res,int gravity){
		dismissToast();
		toast = new ContentDialog(context,res);
		toast.setGravity(gravity);
		showToast();
		return toast.getContentView();
	}
	
	public void dismissToast(){
		if (toast != null && toast.isShowing()) {
			toast.dismiss();
			toast = null;
		}
	}
	
	public void showToast() {
		// Any exception from show is printed and swallowed, so showView still returns the content
		// view.
		try {
			if (toast != null && !toast.isShowing()) {
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
