/*
 * Lists a circle's membership applicants below a 10dp spacer row, showing each applicant's avatar,
 * nickname and approval state. setMembers supplies the list and getView binds the rows. A tap on a
 * pending row's button goes through AddMemberClickListener to addMember, which posts
 * circle_member/add with the circle id and user id. AddMemberCallback then hides the activity's
 * loading view and, when errorCode is 0, sets the member's type to "2", so the next bind shows the
 * row as approved. The members list and the activity field are package-visible so the listener and
 * callback can reach them.
 */
package com.valnorix.circle.weiquan.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.RoundImageView;
import com.valnorix.circle.weiquan.activity.CircleNewMemberListActivity;
import com.valnorix.circle.weiquan.model.MemberListResponse.MemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 圈子新成员加入
 */
public class CircleMemberAdapter extends BaseAdapter {
	/**
	 * View types are 0 for the spacer at position 0 and 1 for every member row. They must stay
	 * within 0 to getViewTypeCount()-1 for list view recycling to work.
	 */
	private final int headerType;
	private final int memberType;
	CircleNewMemberListActivity activity;
	private ActivityHelper activityHelper;
	List<MemberInfo> members;
	private String circleId;

	public CircleMemberAdapter(CircleNewMemberListActivity activity, String cid) {
		memberType = 1;
		headerType = 0;
		this.activity = activity;
		this.circleId = cid;
		activityHelper = new ActivityHelper();
	}

	/**
	 * A null or empty list is ignored: the previous list stays and no refresh is sent, so the
	 * adapter can't be cleared through this method.
	 */
	public void setMembers(List<MemberInfo> members) {
		if (members != null && members.size() > 0) {
			this.members = members;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Adds one row for the spacer, so 3 members give 4 rows. Before any list is set the count
		// is 0, so getView never runs against a null list.
		return members != null ? 0 + members.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? headerType : memberType;
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports 1 view type, so this returns 2, matching the two values
		// getItemViewType uses.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (getItemViewType(position) == headerType) {
				// The spacer is a plain View with no tag, so the binding step below skips it.
				convertView = new View(activity);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 10));
				convertView.setLayoutParams(layoutParams);
			} else {
				convertView = View.inflate(activity, R.layout.circle_new_member_item_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.icon = (RoundImageView) convertView.findViewById(R.id.member_icon);
				holder.name = (TextView) convertView.findViewById(R.id.member_name);
				holder.approved = convertView.findViewById(R.id.status_approve);
				holder.unapproved = convertView.findViewById(R.id.status_unapprove);
				convertView.setTag(holder);
			}
		}
		// Recycled views come back with their own view type, so this tag check alone separates the
		// spacer from member rows.
		Object object = convertView.getTag();
		if (object instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) object;
			// Subtracting one skips the spacer: position 1 binds members.get(0).
			MemberInfo info = members.get(position - 1);
			if (!TextUtils.isEmpty(info.avatarA)) holder.icon.setImageViewUrl(info.avatarA);
			if (!TextUtils.isEmpty(info.nickname)) holder.name.setText(info.nickname);
			// Type "-4" shows the unapproved view with a fresh add listener. Any other non-empty
			// type, such as the "2" set by AddMemberCallback, shows the approved view. An empty
			// type leaves both views as the recycled row had them.
			if (!TextUtils.isEmpty(info.type)) {
				if ("-4".equals(info.type)) {
					holder.unapproved.setVisibility(View.VISIBLE);
					holder.unapproved.setOnClickListener(new AddMemberClickListener(this, info));
					holder.approved.setVisibility(View.GONE);
				} else {
					holder.approved.setVisibility(View.VISIBLE);
					holder.unapproved.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		RoundImageView icon;
		TextView name;
		View approved;
		View unapproved;
	}

	void addMember(MemberInfo info) {
		if (!TextUtils.isEmpty(circleId)) {
			activity.showLoadingView();
			// The index is taken before the request so AddMemberCallback can later set
			// members.get(position).type. Nothing is sent when circleId is empty.
			int position = members.indexOf(info);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", "" + circleId));
			params.add(new BasicNameValuePair("user_id", "" + info.userId));
			ApiClient.getInstance().request(activity, "circle_member/add", params, new AddMemberCallback(this, position));
		}
	}
}
