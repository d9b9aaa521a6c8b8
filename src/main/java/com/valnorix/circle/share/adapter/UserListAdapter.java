/*
 * Lists CircleUser rows with avatar, nickname and a selection check box. getView reuses rows
 * through a ViewHolder, restores each box from user.selected, and attaches a fresh
 * ItemClickListener for the user and position now shown; that listener reports clicks through
 * itemClickListener.
 */
package com.valnorix.circle.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.profile.data.CircleUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list object.
     */
    private ArrayList<CircleUser> items = new ArrayList<CircleUser> ();
    private Context context = null;
    /**
     * Package-private so ItemClickListener can read it; while null, clicks still toggle selection
     * but report nothing.
     */
    OnItemClickListener itemClickListener = null; 

    public UserListAdapter(ArrayList<CircleUser> items, Activity context) 
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, so they change when the list changes.
      return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	
    	final CircleUser user = items.get(position);
        ViewHolder holder = null;
        View collectView = convertView;
        if(collectView == null) {

        	// Inflated without a parent, so the layout root's params from the parent are not
        	// applied.
        	collectView =  LayoutInflater.from(context).inflate(R.layout.weibo_share_userlist_layout, null);     
        	ImageView userIconView =(ImageView)collectView.findViewById(R.id.userIcon);
        	TextView userNameTxt = (TextView)collectView.findViewById(R.id.user_name);
        	CheckBox checkbBox = (CheckBox) collectView.findViewById(R.id.user_check);
        	
        	checkbBox.setButtonDrawable(R.drawable.btn_photo_checkbox);
        	
            holder = new ViewHolder();
            holder.icon = userIconView;
            holder.checkBox = checkbBox;
            holder.nameText = userNameTxt;

            collectView.setTag(holder);
        }else {
        	holder = (ViewHolder)collectView.getTag();
        }
        
        // Set on every bind because a recycled row still shows the previous user's state.
        holder.checkBox.setChecked(user.selected);
        
        // The whole row toggles the selection, so the check box itself takes no clicks
        collectView.setOnClickListener(new ItemClickListener(this,holder.checkBox,user,position));
        // A new listener is attached on every bind so a click refers to the user now shown, not
        // the one the row was first built for.
        holder.checkBox.setClickable(false);
        
        // With no avatar URL, any pending Picasso load into this recycled view is cancelled so it
        // cannot replace the default icon set next.
        if(!TextUtils.isEmpty(user.getAvatarUrl())){
            Picasso.with(context)
            .load(user.getAvatarUrl())
            .placeholder(R.drawable.profile_icon)
            .into(holder.icon);
        } else {
            Picasso.with(context).cancelRequest(holder.icon);
            holder.icon.setImageResource(R.drawable.profile_icon);
        }
        
        holder.nameText.setText(user.getNickname());

        
        return collectView;
    }
    
	public void setItems(ArrayList<CircleUser> items)
	{
		// Swaps the backing list without calling notifyDataSetChanged.
		this.items = items;
	}
	
	
	private class ViewHolder{

        ImageView icon;
        CheckBox checkBox;
        TextView  nameText;
        
	}
	
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		itemClickListener = listener;
	}
	
	public interface OnItemClickListener
	{
		/**
		 * isSelected is the state after the click.
		 */
		public void onItemClick (int position ,boolean isSelected);
	}
}
