/*
 * Click handler that hides the add-tips panel of CircleDetailActivity and, only when AppPrefs
 * reports a stored user id, asks the activity to reload its circle.
 */
package com.valnorix.circle.weiquan.activity;

import android.view.View;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;

class AddTipsCloseClickListener implements View.OnClickListener{
    final CircleDetailActivity activity;

    AddTipsCloseClickListener(CircleDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.circle_add_tips_panel).setVisibility(View.GONE);
    	if(AppPrefs.hasUserId(activity.getApplicationContext())){
			activity.reloadCircle();
    	}
    }
}
