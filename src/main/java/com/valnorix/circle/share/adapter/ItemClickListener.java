/*
 * Handles a click on one user row by flipping its check box and the user's selected flag together,
 * then reporting the position and new state to the adapter's listener when one is set.
 */
package com.valnorix.circle.share.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.valnorix.circle.profile.data.CircleUser;

class ItemClickListener implements View.OnClickListener
{
	 final UserListAdapter adapter;
	 final CheckBox checkBox;
	 final CircleUser user;
	 final int position;
	 
	 ItemClickListener(UserListAdapter va2,CheckBox box,CircleUser user1,int position1)
	 {
		 adapter  = va2;
		 checkBox = box;
		 user     = user1;
		 position = position1;
	 }
	@Override
    public void onClick(View v) {
    	
    	// The check box state decides the direction; user.selected is set to match it so rebinding
    	// shows the same state.
    	if(checkBox.isChecked()){
    		
    		checkBox.setChecked(false);
    		
    		user.selected = false;
    		
      		if(adapter.itemClickListener != null)
    			adapter.itemClickListener.onItemClick(position,false);
    		
    	}else {
    		
    		checkBox.setChecked(true);
    		
    		user.selected = true;
    		
    		if(adapter.itemClickListener != null)
    			adapter.itemClickListener.onItemClick(position,true);

    	}
    }
}
