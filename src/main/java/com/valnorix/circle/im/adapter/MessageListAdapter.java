package com.valnorix.circle.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.TalkCache;
import com.valnorix.circle.im.UnreadCounter;
import com.valnorix.circle.im.model.ChatListResponse.ChatSessionItem;
import com.valnorix.circle.im.model.ChatListResponse.MessageDetail;
import com.valnorix.circle.im.model.ImMessageModel;
import com.valnorix.circle.im.model.ImUserListModel.ImageInfo;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.views.ArticleTextView;
import com.valnorix.circle.views.CustomTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageListAdapter extends BaseAdapter {

    public Context context;

    public static boolean enabled = false;

    public List<ChatSessionItem> items = new ArrayList<ChatSessionItem>();
    public Map<String, ChatSessionItem> itemsByKey = new HashMap<String, ChatSessionItem>();

    public ActivityHelper helper = new ActivityHelper();

    public MessageListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void addItems(List<ChatSessionItem> exists) {
        if (exists != null) {
            for (ChatSessionItem item : exists) {
                // skip null entries and reserved user ids
                if (item == null || item.uid.equals("0") || item.uid.equals("79692237")) {
                    continue;
                }

                String key = item.uid;

                if (itemsByKey.containsKey(key)) {
                    ChatSessionItem old = itemsByKey.get(key);
                    int index = items.indexOf(old);
                    items.set(index, item);
                    itemsByKey.put(item.uid, item);
                } else {
                    items.add(item);
                    itemsByKey.put(item.uid, item);
                    ImMessageModel.ImMessageData.FriendInfoList.FriendInfo friend = new ImMessageModel.ImMessageData.FriendInfoList.FriendInfo();

                    friend.avatarBig = item.avatarBig;
                    friend.nickname = item.nickname;
                    friend.uid = item.uid;
                    friend.status = item.status;
                    friend.icons = item.icons;
                    TalkCache.add(friend);
                }
                UnreadCounter.setCount(item.uid, item.msgNum);
            }
            notifyDataSetChanged();
        }
    }

    public ChatSessionItem getItemById(String id) {
        return itemsByKey.get(id);
    }

    public void removeItem(ChatSessionItem exists) {
        if (exists != null) {
            items.remove(exists);
            itemsByKey.remove(exists.uid);
            UnreadCounter.removeCount(exists.uid);
        }
        notifyDataSetChanged();
    }

    public void removeItemById(String user) {
        if (itemsByKey.containsKey(user)) {
            ChatSessionItem exists = itemsByKey.remove(user);
            items.remove(exists);
            UnreadCounter.removeCount(user);
        }
        notifyDataSetChanged();
    }

    public void clearUnreadCount(String user) {
        if (itemsByKey.containsKey(user)) {
            ChatSessionItem unreadUser = itemsByKey.get(user);
            unreadUser.msgNum = 0;
            UnreadCounter.setCount(user, 0);
        }
        notifyDataSetChanged();
    }

    public int getTotalUnreadCount() {
        int total = 0;

        for (ChatSessionItem item : items) {
            if (item.msgNum > 0) {
                total = total + item.msgNum;
            }
        }

        return total;
    }

    public boolean hasItem(String session) {
        return itemsByKey.containsKey(session);
    }

    public void clear() {
        items.clear();
        itemsByKey.clear();
        UnreadCounter.clearAll();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(items);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
    public ChatSessionItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ChatSessionItem item = this.getItemAt(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(this.context, R.layout.like_message_item, null);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
            holder.username = (CustomTextView) convertView.findViewById(R.id.username);
            holder.dateTime = (CustomTextView) convertView.findViewById(R.id.datatime);
            holder.tipNum = (CustomTextView) convertView.findViewById(R.id.tip_num);
            holder.content = (ArticleTextView) convertView.findViewById(R.id.content);
            holder.content.setUrlCanClick(false);
            holder.content.setLinkStyle(Color.parseColor("#80737b"), false);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            holder.line = convertView.findViewById(R.id.line);
            holder.labelIcon = (ImageView) convertView.findViewById(R.id.labelicon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        resetViewHolder(holder);
        // load user
        ImMessageModel.ImMessageData.FriendInfoList.FriendInfo model = TalkCache.get(item.uid);

        if (model == null || TextUtils.isEmpty(model.getAvatarUrl())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_ids", item.uid));
            params.add(new BasicNameValuePair("fields", ""));
            ApiClient.getInstance().request((Activity) context, "im/open_userinfo", params, new UserInfoCallback2(this, holder, item));
        } else {
            bindItem(holder, item, model);
        }

        if (item.msgNum > 0) {
            holder.tipNum.setVisibility(View.VISIBLE);
            holder.tipNum.setText("" + (item.msgNum > 99 ? "N" : item.msgNum));
        }

        if (position == 0) {
            if (items.size() == 1) {
                holder.line.setVisibility(View.INVISIBLE);
            }
        } else if (position == getCount() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        }

        MessageDetail msg = item.getLastMessage();

        if (msg.timestamp > 0) {
            holder.dateTime.setText(AppUtils.formatDateTime(msg.timestamp * 1000));
            holder.dateTime.setVisibility(View.VISIBLE);
        } else {
            holder.dateTime.setVisibility(View.INVISIBLE);
        }

        if (item.getLastMessage().type != null && item.getLastMessage().type.equals("file")) {
            holder.content.setHTML(Html.fromHtml("[文件]"));
        } else if (item.getLastMessage().type != null && item.getLastMessage().type.equals("img")) {
            holder.content.setHTML(Html.fromHtml(this.context.getString(R.string.im_pic)));
        } else if (!TextUtils.isEmpty(msg.msg)) {
            holder.content.setHTML(Html.fromHtml(msg.msg));
        }
        return convertView;
    }

    final void bindItem(ViewHolder holder, ChatSessionItem item, ImMessageModel.ImMessageData.FriendInfoList.FriendInfo model) {
        if (item.avatarBig == null || item.nickname == null) {
            item.avatarBig = model.avatarBig;
            item.nickname = model.nickname;
            item.utype = model.utype;
            item.icons = model.icons;
        }

        ImageView icons = holder.labelIcon;

        if (item.icons != null && item.icons.size() > 0) {

            ImageInfo icon = item.icons.get(0);

            if (!TextUtils.isEmpty(icon.imgUrl)) {
                icons.setVisibility(View.VISIBLE);

                int iconHeight = DensityUtil.dip2px(this.context, 16);
                int iconWidth = (icon.imgWidth * iconHeight) / icon.imgHeight;

                Picasso.with(this.context).load(icon.imgUrl).resize(iconWidth, iconHeight).into(icons);
            } else {
                icons.setVisibility(View.GONE);
            }
        } else {
            icons.setVisibility(View.GONE);
        }

        // load usericon
        switch (item.status) {
        case 0:// 离线
            holder.status.setImageResource(R.drawable.im_offline);
            Transformation transformation2 = ImageUtils3.createCircleTransformation(this.context, true);
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                Picasso.with(this.context).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation2).into(holder.headIcon);
            } else {
                Picasso.with(this.context).load(R.drawable.head_default_big).transform(transformation2).into(holder.headIcon);
            }
            break;
        case 1:// 在线
            holder.status.setImageResource(R.drawable.im_online);
            Transformation transformation1 = ImageUtils3.createCircleTransformation(this.context, false);
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                Picasso.with(this.context).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation1).into(holder.headIcon);
            } else {
                Picasso.with(this.context).load(R.drawable.head_default_big).transform(transformation1).into(holder.headIcon);
            }
            break;
        case 2:
            holder.status.setImageResource(R.drawable.im_online);
            Transformation transformation3 = ImageUtils3.createCircleTransformation(this.context, false);
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                Picasso.with(this.context).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation3).into(holder.headIcon);
            } else {
                Picasso.with(this.context).load(R.drawable.head_default_big).transform(transformation3).into(holder.headIcon);
            }
            break;
        default:// 离线
            holder.status.setImageResource(R.drawable.im_offline);
            Transformation transformation4 = ImageUtils3.createCircleTransformation(this.context, true);
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                Picasso.with(this.context).load(item.getAvatarUrl()).placeholder(R.drawable.head_default_big).error(R.drawable.head_default_big).transform(transformation4).into(holder.headIcon);
            } else {
                Picasso.with(this.context).load(R.drawable.head_default_big).transform(transformation4).into(holder.headIcon);
            }
            break;
        }
        if (!TextUtils.isEmpty(item.nickname)) {
        	holder.username.setText("" +item.nickname);
        } else {
        	holder.username.setText("" + item.uid);
        }

    }

    private void resetViewHolder(ViewHolder holder) {
        holder.username.setText("");
        holder.content.setText("");
        holder.dateTime.setText("");
        holder.headIcon.setImageBitmap(null);
        holder.tipNum.setVisibility(View.INVISIBLE);
        holder.tipNum.setText("");
        holder.line.setVisibility(View.VISIBLE);
    }

    class ViewHolder {
        ImageView headIcon;
        CustomTextView username;
        CustomTextView dateTime;
        CustomTextView tipNum;
        ArticleTextView content;
        ImageView status;
        View line;
        ImageView labelIcon;
    }
}
