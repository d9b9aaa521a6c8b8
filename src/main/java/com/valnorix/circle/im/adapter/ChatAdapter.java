/*
 * Keeps the chat messages in display order and turns each into one of five row kinds for the list
 * view. Every way of adding messages runs setMessageTime first. That call fills the time label and
 * header flag by comparing the message with the earliestMsg or latestMsg tracker. The list is then
 * changed and notifyDataSetChanged is called. getView picks a layout through getItemViewType and
 * binds text, picture, avatar, time and send state, and it lowers minMsgId for getMinMsgId.
 * sendText adds a local message in the sending state and hands it to ChatManager, and
 * clearMessages resets the list and every tracker.
 */
package com.valnorix.circle.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.FriendInfoList.FriendInfo;
import com.valnorix.circle.im.views.IMListView;
import com.valnorix.circle.im.views.IMTextView;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.ImageUtils;
import com.valnorix.circle.util.ImageUtils3;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomButton;
import com.valnorix.circle.views.CustomPageLoading;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Backs the chat list. Each ChatItemModel's kind holds the message kind ("text", "img",
 * "goods", "system" or the history marker), and that kind picks one of five row layouts.
 * setMessageTime decides the date headers as messages are added.
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * One circle transformation, built in the constructor, is shared by every avatar load in
     * getView.
     */
    Transformation avatarTransform;
    /**
     * Compared with fromId in getItemViewType and with fromId or toId for minMsgId, and passed to
     * IMTextView.setToid and UrlRouter.handleProtocol.
     */
    private String chatUserId;

    /**
     * These TYPE_ values are the view type ids returned by getItemViewType, and a ListView needs
     * them to lie between 0 and getViewTypeCount() - 1, so a new row kind must also raise
     * VIEW_TYPE_COUNT.
     */
    private final int TYPE_GOODS = 0;
    private final int TYPE_LEFT = 1;
    private final int TYPE_RIGHT = 2;
    private final int TYPE_HISTORY_LINE = 3;
    private final int TYPE_SYSTEM = 4;
    private final int VIEW_TYPE_COUNT = 5;
    /**
     * Index 0 is the top row, because prependMessages inserts history at the front while the other
     * add methods insert at the end or at a given index.
     */
    List<ChatItemModel> messages = new ArrayList<ChatItemModel>();
    private IMListView listView;
    /**
     * Holds the Activity given to the constructor, which getView casts back to Activity for
     * ApiClient requests and the click listeners read directly.
     */
    Context context;
    public ActivityHelper gson = new ActivityHelper();

    /**
     * The list view is kept so that sendText can scroll to the newly added row.
     */
    public ChatAdapter(Activity activity, IMListView listView) {
        // created while context is still unset
        this.avatarTransform = ImageUtils3.createCircleTransformation(context, false);
        this.context = activity;
        this.listView = listView;
    }


    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getChatUserId() {
        return chatUserId;
    }

    //增加一条新消息
    public void addMessage(ChatItemModel message) {
        // A replacing copy is timed here, so it also gets its date label and header flag; a new
        // one is timed by appendMessage. Replacement relies on ChatItemModel's equals, and an
        // equal message keeps its position.
        if (messages.contains(message)) {
            setMessageTime(message, false);
            int idx = messages.indexOf(message);
            messages.set(idx, message);
            notifyDataSetChanged();
        } else {
            appendMessage(message);
        }
    }

    /**
     * Clearing both trackers means the next timed message is treated as the first again and gets a
     * header. Setting historyCount to 0 lets the next prependMessages add the history marker
     * again, and minMsgId goes back to -1 until a row is bound.
     */
    public void clearMessages() {
        earliestMsg = null;
        latestMsg = null;
        minMsgId = -1;
        historyCount = 0;
        messages.clear();
        notifyDataSetChanged();
    }

    //在末尾增加一条消息
    public void appendMessage(ChatItemModel message) {
        // The message is timed as a live one, so its header depends on the newest message tracked
        // so far.
        setMessageTime(message, false);
        messages.add(message);
        notifyDataSetChanged();
    }

    //在指定位置插入一条消息
    public void insertMessage(ChatItemModel message, int position) {
        // A position past the end appends instead of throwing. The message is timed against
        // latestMsg even when it lands in the middle of the list.
        setMessageTime(message, false);
        if (position <= messages.size())
            messages.add(position, message);
        else
            messages.add(message);
        notifyDataSetChanged();
    }

    //在末尾增加多条消息
    public void addMessages(List<ChatItemModel> message) {
        // A null list is ignored. Items are timed in list order against latestMsg, so only a list
        // running from oldest to newest gives each new minute its own header.
        if (message != null) {
            for (ChatItemModel item : message) {
                setMessageTime(item, false);
            }
            messages.addAll(message);
            notifyDataSetChanged();
        }
    }

    //增加加载更多历史消息
    public void prependMessages(List<ChatItemModel> message) {
        // Items are timed in list order against earliestMsg. With the tracker at 1000, incoming
        // 900 and then 800 both move it, but incoming 800 and then 900 leave 900 without a header,
        // because 900 is not older than 800.
        if (message != null) {
            for (ChatItemModel item : message) {
                setMessageTime(item, true);
            }
            // The marker row is added to the end of the caller's list, after timing, so it sits
            // between the first history batch and the rows already shown. It is added only for the
            // first non-empty batch, so later batches go above it.
            if (historyCount == 0 && !message.isEmpty()) {
                ChatItemModel historyItem = new ChatItemModel();
                historyItem.kind = "hisotryline";
                message.add(historyItem);
            }
            messages.addAll(0, message);
            // historyCount counts the marker row as well as the messages.
            historyCount += message.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Only setMessageTime moves earliestMsg back in time and latestMsg forward, and clearMessages
     * sets both to null.
     */
    private ChatItemModel earliestMsg;

    private ChatItemModel latestMsg;

    /**
     * Stores the formatted time in timeLabel and sets showTime, which shows the row's time
     * header. Live messages compare against the newest tracked one, history against the oldest. A
     * header shows only when the label differs from that neighbour's. A message with no timestamp,
     * or one not newer (live) or not older (history) than the tracked one, gets no header and
     * leaves the tracker unchanged.
     */
    private void setMessageTime(ChatItemModel message, boolean isHistory) {
        if (message.timestamp <= 0) {
            message.showTime = false;
            return;
        }

        // timestamp is in seconds and is multiplied by 1000L, so the product is computed as a long
        // number of milliseconds.
        message.timeLabel = AppUtils.formatDateTime(message.timestamp * 1000L);
        if (isHistory) {
            if (earliestMsg != null && message.timestamp >= earliestMsg.timestamp) {
                message.showTime = false;
                return;
            } else {
                if (earliestMsg == null) {
                    message.showTime = true;
                } else {
                    if (!message.timeLabel.equals(earliestMsg.timeLabel)) {
                        message.showTime = true;
                    } else {
                        message.showTime = false;
                    }
                }
                earliestMsg = message;
            }
        } else {
            // Example: latestMsg has timestamp 100 and label A. A message at 160 with label B gets
            // a header and becomes latestMsg. A message at 150 after it is not newer, so it gets
            // no header and latestMsg stays at 160.
            if (latestMsg != null && message.timestamp <= latestMsg.timestamp) {
                message.showTime = false;
                return;
            } else {
                if (latestMsg == null) {
                    message.showTime = true;
                } else {
                    if (!message.timeLabel.equals(latestMsg.timeLabel)) {
                        message.showTime = true;
                    } else {
                        message.showTime = false;
                    }
                }
                latestMsg = message;
            }
        }
    }

    /**
     * minMsgId stays -1 until getView binds a row of the current conversation, so getMinMsgId
     * returns "-1" before then.
     */
    private int minMsgId = -1;
    private int historyCount = 0;

    public String getMinMsgId() {
        return minMsgId + "";
    }


    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Text and image rows are split by sender. An empty or unrecognised kind falls through to
        // TYPE_SYSTEM, so it is drawn with the system layout showing message.text.
        ChatItemModel item = getMessage(position);
        if (!TextUtils.isEmpty(item.kind)) {
            if ("img".equals(item.kind) || "text".equals(item.kind)) {
                // chatUserId must be set before text or image rows are bound, since it is
                // dereferenced here. A row whose fromId equals it uses the left layout.
                if (item != null && getChatUserId().equals(item.fromId)) {
                    return TYPE_LEFT;
                } else {
                    return TYPE_RIGHT;
                }
            } else {
                if ("goods".equals(item.kind)) {
                    return TYPE_GOODS;
                } else if ("hisotryline".equals(item.kind)) {
                    return TYPE_HISTORY_LINE;
                } else if ("system".equals(item.kind)) {
                    return TYPE_SYSTEM;
                }
            }
        }
        return TYPE_SYSTEM;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Stored as the tag of a left or right row, so that a recycled convert view skips the
     * findViewById lookups.
     */
    class MessageViewHolder {
        CustomTextView time;
        ImageView icon;
        CustomTextView name;
        IMTextView text;
        ImageView pic;

        ImageView sendFailedIcon;
        CustomPageLoading sendingLoader;

    }

    /**
     * Stored as the tag of a goods row when it is first inflated and read back from the tag on
     * reuse.
     */
    class GoodsViewHolder {
        ImageView pic;
        CustomTextView title;
        CustomTextView price;
        CustomButton buyButton;
    }

    public ChatItemModel getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id changes whenever rows are inserted above it.
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        View retView = convert;
        int type = getItemViewType(position);
        // Each bind builds a new long-click listener and stores it in the shared field. Only this
        // row's text and picture views receive it, so each listener keeps its own row's position
        // and texts.
        longClickListener = new MessageLongClickListener(position);
        final ChatItemModel message = getMessage(position);
        MessageViewHolder viewHolder = null;
        GoodsViewHolder goodsHolder = new GoodsViewHolder();
        switch (type) {
            case TYPE_SYSTEM:
                // A convert view is reused only for a row of the same type, because
                // getItemViewType keeps the five layouts apart.
                if (retView == null) {
                    retView = View.inflate(context, R.layout.im_chatitem_systemmsg_layout, null);
                }
                IMTextView systemTextView = (IMTextView) retView.findViewById(R.id.system_msg);
                systemTextView.setText(message.text);
                return retView;
            case TYPE_GOODS:
                if (retView == null) {
                    retView = View.inflate(context, R.layout.im_chatitem_goods, null);
                    goodsHolder = new GoodsViewHolder();
                    goodsHolder.pic = (ImageView) retView.findViewById(R.id.goods_pic);
                    goodsHolder.title = (CustomTextView) retView.findViewById(R.id.goods_title);
                    goodsHolder.price = (CustomTextView) retView.findViewById(R.id.goods_price);
                    goodsHolder.buyButton = (CustomButton) retView.findViewById(R.id.goods_buy);
                    retView.setTag(goodsHolder);
                } else {
                    goodsHolder = (GoodsViewHolder) retView.getTag();
                }
                if (message.goodsInfo != null) {
                    if (!TextUtils.isEmpty(message.goodsInfo.img)) {
                        Picasso.with(context).load(message.goodsInfo.img).into(goodsHolder.pic);
                    }
                    // Status 1 shows the first label and removes the click handler. Any other
                    // status shows the second label, and a click sends the goods url as a chat
                    // text through GoodsSendListener.
                    if (message.status == 1) {
                        goodsHolder.buyButton.setText("查看商品");
                        goodsHolder.buyButton.setOnClickListener(null);
                    } else {
                        goodsHolder.buyButton.setText("发送商品链接");
                        goodsHolder.buyButton.setOnClickListener(new GoodsSendListener(this, message));
                    }
                    goodsHolder.title.setText(message.goodsInfo.title);
                    // The price is shown with the yuan prefix that AppUtils.addYuanPrefix adds.
                    String priceTxt = AppUtils.addYuanPrefix(message.goodsInfo.price);
                    goodsHolder.price.setText(priceTxt);
                    // A click on the row itself opens the goods url through GoodsOpenListener.
                    retView.setOnClickListener(new GoodsOpenListener(this, message));
                }
                return retView;
            case TYPE_LEFT:
                if (retView == null) {
                    viewHolder = new MessageViewHolder();
                    retView = View.inflate(context, R.layout.im_chatitem_left_layout, null);

                    viewHolder.time = (CustomTextView) retView.findViewById(R.id.imchat_time);
                    viewHolder.icon = (ImageView) retView.findViewById(R.id.imchat_icon);
                    viewHolder.name = (CustomTextView) retView.findViewById(R.id.imchat_name);
                    viewHolder.text = (IMTextView) retView.findViewById(R.id.imchat_text);
                    viewHolder.pic = (ImageView) retView.findViewById(R.id.imchat_pic);
                    viewHolder.sendFailedIcon = (ImageView) retView.findViewById(R.id.imchat_sendstatus_failed);
                    viewHolder.sendingLoader = (CustomPageLoading) retView.findViewById(R.id.imchat_sendstatusing);

                    retView.setTag(viewHolder);
                } else {
                    viewHolder = (MessageViewHolder) retView.getTag();
                }
                // Left rows attach ResendClickListener and GoodsImageClickListener, while right
                // rows attach RetryClickListener and CheckedGoodsImageClickListener. Both attach
                // the same long-click listener.
                viewHolder.sendFailedIcon.setOnClickListener(new ResendClickListener(this, message));
                viewHolder.pic.setOnClickListener(new GoodsImageClickListener(this, message));
                viewHolder.text.setOnLongClickListener(longClickListener);
                viewHolder.pic.setOnLongClickListener(longClickListener);
                // The body text is kept in text. copiedText is set only when the message has
                // picture.
                longClickListener.setMessageText(message.text);
                if (message.picture != null) {
                    ChatPicture picture = message.picture;
                    longClickListener.setCopiedText(picture.originalUrl);
                }

                break;
            case TYPE_RIGHT:
                if (retView == null) {
                    viewHolder = new MessageViewHolder();
                    retView = View.inflate(context, R.layout.im_chatitem_right_layout, null);
                    viewHolder.time = (CustomTextView) retView.findViewById(R.id.imchat_time);
                    viewHolder.icon = (ImageView) retView.findViewById(R.id.imchat_icon);
                    viewHolder.name = (CustomTextView) retView.findViewById(R.id.imchat_name);
                    viewHolder.text = (IMTextView) retView.findViewById(R.id.imchat_text);
                    viewHolder.pic = (ImageView) retView.findViewById(R.id.imchat_pic);
                    viewHolder.sendFailedIcon = (ImageView) retView.findViewById(R.id.imchat_sendstatus_failed);
                    viewHolder.sendingLoader = (CustomPageLoading) retView.findViewById(R.id.imchat_sendstatusing);
                    retView.setTag(viewHolder);
                } else {
                    viewHolder = (MessageViewHolder) retView.getTag();
                }
                viewHolder.sendFailedIcon.setOnClickListener(new RetryClickListener(this, message));
                viewHolder.pic.setOnClickListener(new CheckedGoodsImageClickListener(this, message));
                viewHolder.text.setOnLongClickListener(longClickListener);
                viewHolder.pic.setOnLongClickListener(longClickListener);
                longClickListener.setMessageText(message.text);
                if (message.picture != null) {
                    ChatPicture picture = message.picture;
                    longClickListener.setCopiedText(picture.originalUrl);
                }
                break;
            case TYPE_HISTORY_LINE:
                if (retView == null) {
                    // The history marker layout has no data bound to it.
                    retView = View.inflate(context, R.layout.im_chatitem_history_line, null);
                }
                return retView;
        }

        // 赋值
        //头像
        FriendInfo friend = message.getFriend();
        // Only TYPE_LEFT and TYPE_RIGHT rows get past the switch, so viewHolder has been set by
        // this point. A friend with an avatar gets a circle-cropped image, with the default head
        // shown while loading and on error.
        if (friend != null && !TextUtils.isEmpty(friend.getAvatarUrl())) {
            Picasso.with(context)
                    .load(friend.getAvatarUrl())
                    .placeholder(R.drawable.head_default_big)
                    .error(R.drawable.head_default_big)
                    .transform(avatarTransform)
                    .into(viewHolder.icon);
            viewHolder.name.setText(friend.nickname);
        } else {
            // Without friend info, a user info request for fromId is sent on every bind of this row.
            // The cast relies on the constructor receiving an Activity.
            List<BasicNameValuePair> user_params = new ArrayList<BasicNameValuePair>();
            // The request sends fromId as user_ids and an empty fields value. UserInfoCallback
            // receives this holder and message, so it can fill the row when the reply arrives.
            user_params.add(new BasicNameValuePair("user_ids", message.fromId));
            user_params.add(new BasicNameValuePair("fields", ""));
            ApiClient.getInstance().request((Activity) context, "im/open_userinfo", user_params, new UserInfoCallback(this, viewHolder, message));
        }

        //消息
        if (message.kind.equals("text")) {
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.pic.setVisibility(View.GONE);
            viewHolder.text.setToid(getChatUserId());
            // UrlRouter.splitLinks returns the content in pieces, which are joined back in order
            // and set as the text. An empty result sets the original content, and a null text sets
            // nothing.
            String content = message.text;
            if (content != null) {
                List<String> links = new ArrayList<String>();
                links = UrlRouter.splitLinks(content, context);
                if (links.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < links.size(); i++) {
                        builder.append(links.get(i));
                    }
                    content = builder.toString();
                    viewHolder.text.setText(content);
                } else {
                    viewHolder.text.setText(content);
                }
            }
        } else if (message.kind.equals("img")) {
            viewHolder.text.setVisibility(View.GONE);
            viewHolder.pic.setVisibility(View.VISIBLE);

            // A non-empty url loads over the placeholder, an empty url loads only the placeholder
            // drawable, and a null picture or url loads nothing.
            if (message.picture != null && message.picture.url != null) {
                if (!TextUtils.isEmpty(message.picture.url)) {
                    Picasso.with(context).load(message.picture.url).placeholder(R.drawable.default_pic_bg).into(viewHolder.pic);
                } else {
                    Picasso.with(context).load(R.drawable.default_pic_bg).into(viewHolder.pic);
                }
            }
        }

        // 设置文本样式
        int autoLinkColor = Color.parseColor("#ff8383");
        // The link colour and style are applied to the text view of both text and image rows.
        viewHolder.text.setLinkStyle(autoLinkColor, false);

        //发送时间
        showMessageTime(message, viewHolder.time);

        //发送状态
        if (message.sendState == 1) {//loading
            // sendState 1 shows the loader and 3 shows the failed icon, which carries the click
            // listener set above. A value of 2, or any other value, hides both.
            viewHolder.sendFailedIcon.setVisibility(View.GONE);
            viewHolder.sendingLoader.setVisibility(View.VISIBLE);
        } else if (message.sendState == 2) {
            viewHolder.sendFailedIcon.setVisibility(View.GONE);
            viewHolder.sendingLoader.setVisibility(View.GONE);
        } else if (message.sendState == 3) {//error
            viewHolder.sendFailedIcon.setVisibility(View.VISIBLE);
            viewHolder.sendingLoader.setVisibility(View.GONE);
        } else {
            viewHolder.sendFailedIcon.setVisibility(View.GONE);
            viewHolder.sendingLoader.setVisibility(View.GONE);
        }

        // Only rows whose fromId or toId equals chatUserId count here. While minMsgId is not
        // positive, it takes the row's msgId as is. After that, only a smaller positive msgId
        // replaces it.
        if (!TextUtils.isEmpty(chatUserId)) {
            if (chatUserId.equals(message.fromId) || chatUserId.equals(message.toId)) {
                if (minMsgId <= 0) {
                    minMsgId = message.msgId;
                } else if (message.msgId > 0 && message.msgId < minMsgId) {
                    minMsgId = message.msgId;
                }
            }
        }
        return retView;
    }

    /**
     * The label is always set, but only showTime decides whether the header is visible.
     */
    private void showMessageTime(ChatItemModel message, CustomTextView timeView) {
        timeView.setText(message.timeLabel);
        if (message.showTime) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * The popup and its text view are created on the first long click and then shared by every
     * row.
     */
    PopupWindow copyPopup;
    private MessageLongClickListener longClickListener;
    private CustomTextView copyText;

    /**
     * Shows a one-item popup above a long-pressed text or picture view. For text the popup offers
     * copying and hands the item to ForwardMessageClickListener. For a picture it offers saving
     * through SaveImageClickListener.
     */
    class MessageLongClickListener implements View.OnLongClickListener {
        final ChatAdapter owner = ChatAdapter.this;
        int position;
        String copiedText;
        private String messageText;
        String fileName;
        /**
         * Picasso keeps only a weak reference to a Target, so holding it in a field keeps it alive
         * while the image loads.
         */
        private Target saveTarget = new SaveImageTarget(this);

        private MessageLongClickListener(int position) {
            this.position = position;
        }

        public void setCopiedText(String text) {
            this.copiedText = text;
        }

        public void setMessageText(String messageText) {
            this.messageText = messageText;
        }

        /**
         * Without a mounted SD card it only shows a toast. Otherwise it stores fileName for
         * saveTarget and starts loading the url with the adapter's context.
         */
        final void saveImage(Context context, String url, String fileName) {
            if (!ImageUtils.isSdCardMounted()) {
                CustomToast.makeToast(ChatAdapter.this.context, R.string.im_save_nosd, 2000).show();
            } else {
                this.fileName = fileName;
                Picasso.with(ChatAdapter.this.context).load(url).into(saveTarget);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The height of the pressed view's global visible rectangle sets the vertical offset
            // of the popup.
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            if (copyPopup == null) {
                View popupView = View.inflate(context, R.layout.im_clip_layout, null);
                copyText = (CustomTextView) popupView.findViewById(R.id.text);
                copyPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
                copyPopup.setBackgroundDrawable(new BitmapDrawable());
                copyPopup.setOutsideTouchable(true);
            }
            int longClickId = v.getId();

            if (longClickId == R.id.imchat_text) {
                IMTextView textView = (IMTextView) v.findViewById(R.id.imchat_text);
                // URL clicks are turned off while the popup is open, and the text view is handed
                // to UrlClickDismissListener for when the popup closes.
                textView.setUrlCanClick(false);
                copyText.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                copyText.setText(R.string.im_copy);
                // x centres the popup over the view, and the negative y lifts it above the view.
                // With a view 300 wide and 80 tall and a popup 100 by 40, x is 100 and y is -120.
                int x = (v.getMeasuredWidth() - copyText.getMeasuredWidth()) / 2;
                int y = -(r.bottom - r.top + copyText.getMeasuredHeight());
                copyPopup.showAsDropDown(v, x, y);
                copyText.setOnClickListener(new ForwardMessageClickListener(this));

                copyPopup.setOnDismissListener(new UrlClickDismissListener(this, textView));
            } else if (longClickId == R.id.imchat_pic) {
                copyText.setText(R.string.im_save_pic);
                copyText.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int x = (v.getMeasuredWidth() - copyText.getMeasuredWidth()) / 2;
                int y = -(r.bottom - r.top + copyText.getMeasuredHeight());
                copyPopup.showAsDropDown(v, x, y);
                copyText.setOnClickListener(new SaveImageClickListener(this));
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    /**
     * An empty or null text does nothing. Otherwise the message is shown right away in sending
     * state 1.
     */
    void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ChatItemModel message = new ChatItemModel();
            message.sendState = 1;// 状态为loading
            // 纯文本消息
            message.text = text;
            // 设置发送者
            message.fromId = AppPrefs.getUserId(context);
            message.picture = null;

            appendMessage(message);
            // Selecting index getCount() scrolls the list to its end, where the new message was
            // added.
            listView.setSelection(getCount());

            // When the kicked-off flag is set, a toast is shown and the message stays in the list
            // in the sending state without being published.
            if (AppPrefs.isKicouted(context)) {
                CustomToast.makeToast(context, "您已被踢下线,请点击重连", 2000).show();
                return;
            }

            ChatManager.getInstance().publishMessage(message);
        }
    }
}
