/*
 * Lays out a member list as rows of columnCount cells for a list view. Each row is one horizontal
 * LinearLayout built in code, and the array of cell ViewHolders rides on it as its tag, so
 * recycled rows are rebound without new view lookups. getCount turns the member count into a row
 * count. getView maps each row and column to a list index, fills avatar and nickname, and hides
 * cells past the end. Whether a cell shows its delete button depends on the mode from setEditMode,
 * the owner id given at construction and the user id read from AppPrefs at that time. setEditMode
 * only stores the mode, so rows already drawn change only when getView runs again.
 */
package com.valnorix.circle.weiquan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.RoundImageView;
import com.valnorix.circle.weiquan.model.MemberListResponse.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of members drawn as list rows, with columnCount cells per row.
 */
public class MemberAdapter extends BaseAdapter {
	/**
	 * Used for the inflater, the resources, the padding density and the AppPrefs lookup.
	 */
	private Context context;
	/**
	 * Never null after construction, because a null list is replaced by an empty one.
	 */
	private List<MemberInfo> members = null;
	/**
	 * Cells per row, set to at least 1 by the constructor; getCount and the index arithmetic in
	 * getView both depend on it.
	 */
	int columnCount;
	/**
	 * A member whose userId equals this never gets a delete button; null disables the check.
	 */
	private String ownerId;
	/**
	 * Read once in the constructor; the current user's own cell never gets a delete button.
	 */
	private String currentUserId;
	/**
	 * Views of one cell, found once when the row is built.
	 */
	public class ViewHolder {
		public View itemView; /** 整个item */
		public RoundImageView avatar; /** 头像 */
		public ImageView deleteButton; /** 删除按钮 */
		public CustomTextView nameView; /** 成员名称 */
	}
	/** 回调监听器 */
	public interface OnItemActionListener {
		public void onItemClick(int index);

		public void onItemLongClick(int index);
	}
	OnItemActionListener listener;
	/** 编辑状态 */
	int mode;

	/**
	 * The given list is kept, not copied, so later changes to it show up once the list is redrawn.
	 */
	public MemberAdapter(Context context, List<MemberInfo> members, String ownerId, int columnCount) {
		this.context = context;
		if (members != null)
			this.members = members;
		else
			this.members = new ArrayList<MemberInfo>();
		this.ownerId = ownerId;
		currentUserId = AppPrefs.getUserId(context);
		// A count of zero or less falls back to 4, which also keeps getCount from dividing by
		// zero.
		if (columnCount <= 0)
			columnCount = 4;
		this.columnCount = columnCount;
	}

	/**
	 * 设置编辑模式
	 * 
	 * @param mode
	 *            0:非编辑模式 1:编辑模式
	 */
	public void setEditMode(int mode) {
		this.mode = mode;
	}

	public void setItemClickListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Rows are rounded up, e.g. 9 members in 4 columns give 3 rows.
		return members.size() % columnCount == 0 ? (members.size() / columnCount) : (members.size() / columnCount + 1);
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not a member.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its ViewHolder array as its tag, sized to columnCount.
		LinearLayout parentView = (LinearLayout) convertView;
		ViewHolder[] subViews = null;
		if (parentView == null) {
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			childParams.weight = 1;
			subViews = new ViewHolder[columnCount];
			parentView = new LinearLayout(context);
			parentView.setBackgroundResource(R.color.white);
			parentView.setOrientation(LinearLayout.HORIZONTAL);
			int margin = DensityUtil.dpToPxByDensity(10f, context.getResources().getDisplayMetrics().density);
			parentView.setPadding(margin, 0, margin, 0);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 合并布局文件，显示在父控件中
			for (int i = 0; i < subViews.length; i++) {
				// Inflated without a parent; the shared childParams with weight 1 added below make
				// every cell take an equal share of the row width.
				View subView = inflater.inflate(R.layout.circle_number_item, null);
				ViewHolder holder = new ViewHolder();
				holder.itemView = subView;
				holder.avatar = (RoundImageView) subView.findViewById(R.id.member_portrait);
				holder.deleteButton = (ImageView) subView.findViewById(R.id.member_del);
				holder.nameView = (CustomTextView) subView.findViewById(R.id.member_name);
				subViews[i] = holder;
				parentView.addView(subView, childParams);
			}
			// The tag is what the recycled branch below reads back.
			parentView.setTag(subViews);
		} else {
			subViews = (ViewHolder[]) parentView.getTag();
		}
		// A recycled row without a tag array gets no binding and is returned as it is.
		if (subViews != null) {
			for (int i = 0; i < subViews.length; i++) {
				ViewHolder holder = subViews[i];
				// The member index is row * columnCount + column, e.g. with 4 columns, row 2, column 1
				// gives index 9. Cells past the end of the list are hidden and cannot be clicked.
				if (members.size() > position * columnCount + i) {
					MemberInfo member = null;
					member = members.get(position * columnCount + i);
					holder.nameView.setVisibility(View.VISIBLE);
					holder.avatar.setVisibility(View.VISIBLE);
					holder.avatar.setImageUrl(member.avatarA, R.drawable.head_default_big);
					holder.nameView.setText(member.nickname);
					// The delete button shows only in edit mode, and never for the owner or for
					// the current user.
					if (mode == 0) {
						holder.deleteButton.setVisibility(View.GONE);
					} else if (ownerId != null && ownerId.equals(member.userId)) {
						holder.deleteButton.setVisibility(View.GONE);
					} else if (currentUserId != null && currentUserId.equals(member.userId)) {
						holder.deleteButton.setVisibility(View.GONE);
					} else {
						holder.deleteButton.setVisibility(View.VISIBLE);
					}
					// A fresh listener on every bind carries this row and column, so a recycled
					// cell never keeps the position of its earlier use.
					holder.itemView.setOnClickListener(new MemberClickListener(this, position, i));
				} else {
					holder.nameView.setVisibility(View.GONE);
					holder.deleteButton.setVisibility(View.GONE);
					holder.avatar.setVisibility(View.GONE);
					// Clears a listener the cell may still carry from a row that had a member
					// there.
					holder.itemView.setOnClickListener(null);
				}
			}
		}
		return parentView;
	}

}
