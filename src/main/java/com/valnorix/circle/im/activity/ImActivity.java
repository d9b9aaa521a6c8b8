/*
 * Runs a one-to-one chat screen on top of the shared ChatManager client. onCreate builds the
 * views, registers an upload-success receiver and a connectivity receiver, subscribes to the
 * client's callbacks, and then calls loadChat. loadChat either connects the socket to the "toId"
 * extra or calls im/init to get a target. ChatManager callbacks feed ChatAdapter: live messages go
 * to the end, history pages are prepended with the scroll position kept, and send results and
 * goods cards are added. The same callbacks update the title, status line, unread count and
 * connection banner. The input row switches three panels (emoji, more, quick reply) that share one
 * fragment container against the soft keyboard, tracked by three flags that hideAllPanels resets
 * together.
 */
package com.valnorix.circle.im.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.MessageNotifier;
import com.valnorix.circle.im.TalkCache;
import com.valnorix.circle.im.adapter.ChatAdapter;
import com.valnorix.circle.im.fragment.IMEmojiFragment;
import com.valnorix.circle.im.fragment.IMMoreFragment;
import com.valnorix.circle.im.fragment.QuickReplyFragment;
import com.valnorix.circle.im.fragment.RecentChatFragment;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel;
import com.valnorix.circle.im.views.CopyPicDialog;
import com.valnorix.circle.im.views.IMListView;
import com.valnorix.circle.im.views.IMTextView;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.ImageDialogFactory;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own listener for clicks, touches, ChatManager events, emoji panel input and the
 * copy-picture dialog, so all of these arrive at the methods below.
 */
public class ImActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        ChatManager.ChatListener, IMEmojiFragment.EmojiListener, CopyPicDialog.OnCopyPicListener {

    private final String logTag = "ImActivity";

    /**
     * The same instance that onDestroy fetches again through ChatManager.getInstance();
     * reconnects, the history reset in loadChat and listener registration all act on this shared
     * object, including its lastMsgId and needsHistoryReload fields.
     */
    ChatManager imClient = ChatManager.getInstance();
    IMListView chatList;
    CustomEditText messageEdit;
    ChatAdapter adapter;
    View historyContainer;
    CustomTextView networkTipsView;

    /**
     * Writes to the same R.id.title view that initViews stores in titleView, so this, loadChat and
     * onStatusChange overwrite one another and the last call wins.
     */
    public void setTitle(String title) {
        CustomTextView textView = ((CustomTextView) findViewById(R.id.title));
        textView.setText(title);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_layout);
        // initViews must run before loadChat, because loadChat writes titleView and clears
        // adapter, which are assigned there.
        initViews();
        registerReceiver(uploadReceiver, new IntentFilter("com.valnorix.circle.action.upload.success"));
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        // The listener is added before loadChat so that callbacks caused by its connect call reach
        // this activity.
        imClient.addListener(this);
        loadChat();
    }

    final void loadChat() {
        Intent intent = getIntent();
        String toId = intent.getStringExtra("toId");
        RecentChatFragment.refreshUnreadFlag(toId);
        // loadChat reads the target from the stored intent each time. Opening a chat with one's
        // own id stops after refreshing the unread flag and leaves the title, adapter and
        // connection as they were.
        if (imClient.isCurrentUser(toId)) return;
        if (TalkCache.get(toId) != null) {
            titleView.setText(TalkCache.get(toId).nickname);
        } else {
            titleView.setText(toId);
        }

        // Per-conversation reset: history paging restarts from lastMsgId 0 with an emptied list,
        // so messages of a previous target do not remain when onNewIntent switches chats.
        hasMoreHistory = true;
        adapter.clearMessages();
        imClient.needsHistoryReload = true;
        imClient.lastMsgId = 0;
        accessToken = AppPrefs.getAccessToken(this);
        if (!TextUtils.isEmpty(toId)) {
            chatTargetId = toId;
            adapter.setChatUserId(chatTargetId);
            imClient.connectSocket(chatTargetId, accessToken, false);
        } else {
            // Empty target: an existing session is dropped, but only when the client has a current
            // user id. im/init is then asked for a chat using the service_type, shop_id, tid and
            // order_id extras.
            if (!TextUtils.isEmpty(imClient.getCurrentUserId())) {
                imClient.disconnect(true);
            }
            String shopId = getIntent().getStringExtra("shop_id");
            loadImInit(getIntent().getStringExtra("service_type"), shopId, getIntent().getStringExtra("tid"),
                    getIntent().getStringExtra("order_id"));
        }
    }

    /**
     * The three panel fragments are created once per activity and swapped into
     * R.id.fragment_container by onClick; emojiFragment and quickReplyFragment get their callbacks
     * in initViews.
     */
    private IMEmojiFragment emojiFragment = new IMEmojiFragment();
    private IMMoreFragment moreFragment = new IMMoreFragment();
    private QuickReplyFragment quickReplyFragment = new QuickReplyFragment();
    View fragmentContainer;
    PopupWindow popupWindow;
    CustomTextView popupText;

    private void initViews() {
        // A "public" utype hides the contact button and the toolbar; updateToolbarVisibility
        // repeats the same check on every onResume.
        if ("public".equals(getIntent().getStringExtra("utype"))) {
            findViewById(R.id.recent).setVisibility(View.GONE);
            findViewById(R.id.im_toolbarpanel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.recent).setVisibility(View.VISIBLE);
            findViewById(R.id.im_toolbarpanel).setVisibility(View.VISIBLE);
        }
        fragmentContainer = findViewById(R.id.fragment_container);
        emojiFragment.setCallback(this);
        networkTipsView = (CustomTextView) findViewById(R.id.im_network_tips);
        titleView = (CustomTextView) findViewById(R.id.title);
        chatList = (IMListView) findViewById(R.id.im_chatlist);
        // The history header is inflated without a parent and added before setAdapter, which
        // ListView requires on older platform versions; its item_container starts hidden.
        final View historyHeader = View.inflate(this, R.layout.im_chatitem_loadhistory_layout, null);
        historyContainer = historyHeader.findViewById(R.id.item_container);
        historyContainer.setVisibility(View.GONE);
        chatList.addHeaderView(historyHeader);
        messageEdit = (CustomEditText) findViewById(R.id.im_msg);
        quickReplyButton = (ImageView) findViewById(R.id.im_quickreply);
        moreButton = (ImageView) findViewById(R.id.im_more);
        emojiButton = (ImageView) findViewById(R.id.im_emoji);

        // Banner choice: with no network the network tip shows; with a network and the kicked-out
        // flag set the kick-out tip shows; otherwise the banner is hidden. onConnectStateChange
        // later changes the same view.
        if (NetworkUtils.isConnected(this)) {
            if (AppPrefs.isKicouted(this)) {
                networkTipsView.setVisibility(View.VISIBLE);
                networkTipsView.setText(R.string.im_kickout_tips);
            } else {
                networkTipsView.setVisibility(View.GONE);
            }
        } else {
            networkTipsView.setVisibility(View.VISIBLE);
            networkTipsView.setText(R.string.im_network_tips);
        }

        adapter = new ChatAdapter(this, chatList);
        chatList.setAdapter(adapter);
        // Scrolling, text changes, long press and key events go to small helper classes that each
        // receive this activity.
        chatList.setOnScrollListener(new ImScrollListener(this));
        chatList.setOnTouchListener(this);
        messageEdit.setOnTouchListener(this);
        quickReplyFragment.setCallback(new QuickReplyListener(this));
        messageEdit.addTextChangedListener(new InputTextWatcher(this));
        messageEdit.setOnLongClickListener(new MessageLongClickListener(this));
        messageEdit.setOnKeyListener(new BackspaceKeyListener(this));
    }

    /**
     * Both receivers are built with this activity when the object is constructed, registered in
     * onCreate and unregistered first in onDestroy, so each registration has a matching
     * unregister.
     */
    private BroadcastReceiver uploadReceiver = new ImMessageReceiver(this);
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        updateToolbarVisibility();
        MessageNotifier.cancelNotification();
        // The connected flag is passed as the third argument, and it stays false until the first
        // state-2 connect callback. chatTargetId and accessToken are still empty strings if
        // loadChat returned early or took the im/init path.
        if (connected) {
            imClient.connectSocket(chatTargetId, accessToken, true);
        } else {
            imClient.connectSocket(chatTargetId, accessToken, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before loadChat, because loadChat, updateToolbarVisibility and
        // onReceiveGoods read getIntent(), not the argument.
        setIntent(intent);
        loadChat();
    }

    private void updateToolbarVisibility() {
        if ("public".equals(getIntent().getStringExtra("utype"))) {
            findViewById(R.id.recent).setVisibility(View.GONE);
            findViewById(R.id.im_toolbarpanel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.recent).setVisibility(View.VISIBLE);
            findViewById(R.id.im_toolbarpanel).setVisibility(View.VISIBLE);
        }
    }

    final void showCopyPicDialog() {
        // Builds a centered view from dialog_show_copy_pic and gives it to CopyPicDialog together
        // with copyPicData's originalUrl and this activity as the copy listener.
        CopyPicDialog.create(this).showDialog(ImageDialogFactory.getInstance().showView(this, R.layout.dialog_show_copy_pic,
                Gravity.CENTER), copyPicData.originalUrl, this);
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(uploadReceiver);
        unregisterReceiver(connectivityReceiver);
        // Receivers go first, then the client is pointed at target "0" with the stored token. Only
        // after super.onDestroy is the listener removed and the socket closed with
        // disconnect(false); onStatusChange shows an empty title for user "0".
        ChatManager.getInstance().connectSocket("0", AppPrefs.getAccessToken(this), false);
        super.onDestroy();
        imClient.removeListener(this);
        imClient.disconnect(false);
    }

    // 显示loading，然后请求im/init接口，失败时可重试
    void loadImInit(final String serviceType, final String shopId, final String tbTid, final String orderId) {
        // The retry listener gets the same four arguments, so a retry repeats this exact request;
        // the response goes to ImKickoutCallback, which also receives loadingView.
        final LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.showLoading();
        List<NameValuePair> nlps = new ArrayList<NameValuePair>();
        nlps.add(new BasicNameValuePair("type", serviceType));
        nlps.add(new BasicNameValuePair("shop_id", shopId));
        nlps.add(new BasicNameValuePair("tid", tbTid));
        nlps.add(new BasicNameValuePair("app_access_token", AppPrefs.getAccessToken(this)));
        nlps.add(new BasicNameValuePair("order_id", orderId));
        loadingView.setOnRetryListener(new ImActivityCallback(this, serviceType, shopId, tbTid, orderId));
        ApiClient.getInstance().request(ImActivity.this, "im/init", nlps, new ImKickoutCallback(this, loadingView));
    }

    // 点击发送消息前的表情，更多，快捷回复，收缩各种键盘布局
    private ImageView moreButton;
    /**
     * The three flags record which panel is open; every onClick case sets the other two false, so
     * at most one is true, and hideAllPanels clears all three.
     */
    private ImageView quickReplyButton;
    private boolean emojiShowing = false;
    private boolean quickReplyShowing = false;
    private boolean moreShowing = false;
    /**
     * Set true by loadChat and false by onLoadHistory when a history page comes back short or
     * empty; it is package-visible.
     */
    boolean hasMoreHistory = true;
    /**
     * Only the state-2 branch of onConnectStateChange assigns it, to true; nothing in this class
     * sets it back to false, so after the first connect onResume passes true.
     */
    private boolean connected = false;
    private ImageView emojiButton;
    CustomTextView subtitleView;
    private CustomTextView titleView;
    /**
     * Starts as an empty picture, so showCopyPicDialog and onSendCopyPicResult have an object
     * before anything fills it; being package-visible, other classes in the package can replace
     * it.
     */
    ImMessageModel.ImMessageData.ChatMessage.ChatPicture copyPicData = new ImMessageModel.ImMessageData.ChatMessage.ChatPicture();
    ActivityHelper gson = new ActivityHelper();
    /**
     * chatTargetId stays "" until loadChat gets a toId or onReceiveTransData supplies one. It
     * drives reconnects, the more panel's report id, the contact screen and the sync-push filter.
     */
    String chatTargetId = "", accessToken = "";

    @Override
    public void onEmojiSelected(String key) {
        // The key goes in at the selection start; with a range selected the selected text is kept
        // and the key lands before it.
        int start = messageEdit.getSelectionStart();
        messageEdit.getText().insert(start, key);
    }

    @Override
    public void onEmojiDeleteed() {
        int newEnd = 0;
        try {
            int start = messageEdit.getSelectionStart();
            String text = messageEdit.getText().toString();
            //如果现在在change之前没有字符那么就不删除
            if (text.length() > 0) {
                Editable editable = messageEdit.getText();
                // Only text before the cursor is scanned, and the last bracketed token found in
                // IMTextView.emojiCodes is remembered. Example: "ab[x]" with the cursor at 5 and
                // "[x]" in the list gives newStart 2 and newEnd 5, so indexes 2 to 5 are deleted.
                // With the cursor at 4 the substring is "ab[x", nothing matches, and only index 3
                // goes.
                text = text.substring(0, start);
                Pattern pt = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pt.matcher(text);
                int newStart = 0;
                while (matcher.find()) {
                    String tmp = matcher.group();
                    if (IMTextView.emojiCodes.contains(tmp)) {
                        newEnd = matcher.end();
                        newStart = matcher.start();
                    }
                }
                //是emoji表情
                if (newEnd > 1 && newEnd == start) {
                    editable.delete(newStart, start);
                } else if (start >= 1) {
                    editable.delete(start - 1, start);
                }
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Each panel button clears the other two flags and icons, replaces the container with
            // its fragment and adds a back-stack entry, then toggles. If its panel was open, the
            // keyboard returns and the panel goes GONE 50 ms later; otherwise the panel goes
            // VISIBLE 50 ms later and the keyboard is hidden.
            case R.id.im_emoji:
                quickReplyShowing = false;
                moreShowing = false;
                quickReplyButton.setImageResource(R.drawable.im_fastreply);
                moreButton.setImageResource(R.drawable.chat_icon_add);
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, emojiFragment);
                ft.addToBackStack(null);
                ft.commit();
                if (emojiShowing) {
                    emojiShowing = false;
                    emojiButton.setImageResource(R.drawable.im_chat_emoji);
                    DensityUtil.showSoftInput(this, messageEdit);
                    setPanelVisibilityDelayed(50, View.GONE);
                } else {
                    emojiShowing = true;
                    setPanelVisibilityDelayed(50, View.VISIBLE);
                    DensityUtil.hideSoftInput(this, messageEdit);
                    emojiButton.setImageResource(R.drawable.im_chat_keyboard);
                    quickReplyButton.setImageResource(R.drawable.im_fastreply);
                }
                break;
            case R.id.im_more:
                emojiShowing = false;
                quickReplyShowing = false;
                emojiButton.setImageResource(R.drawable.im_chat_emoji);
                quickReplyButton.setImageResource(R.drawable.im_fastreply);
                // The more case also forces the input visible. setReportId runs right after
                // commit(), which is scheduled rather than immediate, so the id is set on the
                // fragment object before it is attached.
                messageEdit.setVisibility(View.VISIBLE);
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, moreFragment);
                ft.addToBackStack(null);
                ft.commit();
                moreFragment.setReportId(chatTargetId);
                if (moreShowing) {
                    moreShowing = false;
                    moreButton.setImageResource(R.drawable.chat_icon_add);
                    DensityUtil.showSoftInput(this, messageEdit);
                    setPanelVisibilityDelayed(50, View.GONE);
                } else {
                    moreShowing = true;

                    setPanelVisibilityDelayed(50, View.VISIBLE);
                    DensityUtil.hideSoftInput(this, messageEdit);
                    moreButton.setImageResource(R.drawable.im_chat_keyboard);
                    emojiButton.setImageResource(R.drawable.im_chat_emoji);
                }
                break;
            case R.id.im_send:
                sendText(messageEdit.getText().toString());
                break;
            case R.id.recent:
                DensityUtil.hideSoftInput(this, view);
                // The contact screen gets the current target; FLAG_ACTIVITY_CLEAR_TOP reuses an
                // existing ContactDetailActivity in the task by finishing the activities above it.
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("toId", chatTargetId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.im_quickreply:
                emojiShowing = false;
                moreShowing = false;
                emojiButton.setImageResource(R.drawable.im_chat_emoji);
                moreButton.setImageResource(R.drawable.chat_icon_add);
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, quickReplyFragment);
                ft.addToBackStack(null);
                ft.commit();
                if (quickReplyShowing) {
                    quickReplyShowing = false;
                    setPanelVisibilityDelayed(50, View.GONE);
                    quickReplyButton.setImageResource(R.drawable.im_fastreply);
                    DensityUtil.showSoftInput(this, messageEdit);
                } else {
                    quickReplyShowing = true;
                    setPanelVisibilityDelayed(50, View.VISIBLE);
                    DensityUtil.hideSoftInput(this, messageEdit);
                    quickReplyButton.setImageResource(R.drawable.im_chat_keyboard);
                    emojiButton.setImageResource(R.drawable.im_chat_emoji);
                }
                break;
        }
    }

    private void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ChatItemModel model = new ChatItemModel();
            // The local copy is appended and the list scrolled before the kicked-out check. A
            // kicked-out user therefore still sees the message in the list, while the text stays
            // in the box and nothing is published.
            model.sendState = 1;
            // The typed text travels in text, and fromId holds the sender's own user id.
            model.text = text;
            model.fromId = AppPrefs.getUserId(this);
            model.picture = null;
            adapter.appendMessage(model);
            chatList.setSelection(adapter.getCount());
            if (AppPrefs.isKicouted(this)) {
                CustomToast.makeToast(this, "您已被踢下线,请点击重连", 2000).show();
            } else {
                imClient.publishMessage(model);
                messageEdit.setText("");
            }
        }
    }

    private void setPanelVisibilityDelayed(long delayMillis, int visibilty) {
        // new Handler() binds to the calling thread's looper, here the main thread;
        // VisibilityRunnable receives the requested visibility.
        new Handler().postDelayed(new VisibilityRunnable(this, visibilty), delayMillis);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list or the input first closes an open panel; returning v.onTouchEvent
        // lets the view keep its own scrolling, cursor and click handling.
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            hideAllPanels();
        }
        if (v.getId() == R.id.im_chatlist) {
            DensityUtil.hideSoftInput(this, v);
        }
        if (v.getId() == R.id.im_msg) {
            messageEdit.requestFocus();
        }
        return v.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel before it closes the screen and is always consumed; other keys
        // return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentContainer.getVisibility() == View.VISIBLE) {
                hideAllPanels();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the onClick toggles, this hides the container immediately and leaves the soft
     * keyboard as it is.
     */
    private void hideAllPanels() {
        emojiShowing = false;
        quickReplyShowing = false;
        moreShowing = false;
        fragmentContainer.setVisibility(View.GONE);
        moreButton.setImageResource(R.drawable.chat_icon_add);
        emojiButton.setImageResource(R.drawable.im_chat_emoji);
        quickReplyButton.setImageResource(R.drawable.im_fastreply);
    }

    private void updateUnreadCount(int count) {
        final CustomTextView textView = (CustomTextView) findViewById(R.id.im_msg_count);
        String countStr = String.valueOf(count);
        // Example: 150 shows "(99+)" and 5 shows "(5)"; 0 makes the view INVISIBLE, which keeps
        // its layout space, while its text becomes "(0)".
        if (count > 99) {
            countStr = "99+";
        }

        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
        textView.setText("(" + countStr + ")");
    }

    @Override
    public void onStatusChange(final int code, final String statusText, final String userId) {
        String name;
        // The title falls back from the cached nickname to the raw user id, and to an empty string
        // for id "0", the target onDestroy passes.
        if (TalkCache.get(userId) != null && !TextUtils.isEmpty(TalkCache.get(userId).nickname)) {
            name = TalkCache.get(userId).nickname;
        } else {
            if (userId.equals("0")) {
                name = "";
            } else {
                name = userId;
            }
        }
        titleView.setText(name);
        // Only code -1 touches the status line, and an empty statusText hides it.
        if (code == -1) {
            CustomTextView textView = (CustomTextView) findViewById(R.id.im_status);
            if (TextUtils.isEmpty(statusText)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(statusText);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceiveMsg(ChatItemModel chatMessage) {
        adapter.appendMessage(chatMessage);
        chatList.setSelection(adapter.getCount());
    }

    @Override
    public void onReceiveMsg(List<ChatItemModel> chatMessages) {
        // The last message of the batch updates the recent-chat entry unless its kind is
        // "system".
        if (chatMessages == null || chatMessages.isEmpty()) return;
        // The whole batch is added at once and the list jumps to the end.
        adapter.addMessages(chatMessages);
        chatList.setSelection(adapter.getCount());
        ChatItemModel itemModel = chatMessages.get(chatMessages.size() - 1);
        if (itemModel != null && !"system".equals(itemModel.kind)) {
            RecentChatFragment.applyPushMessage(itemModel.fromId, itemModel);
        }
    }

    @Override
    public void onLoadHistory(List<ChatItemModel> chatMessages, String errorMsg, int recentCount) {
        if (!TextUtils.isEmpty(errorMsg)) {
            CustomToast.makeToast(this, errorMsg, 2000).show();
        } else {
            if (chatMessages != null && !chatMessages.isEmpty()) {
                // offset is the new position of the message that was first before the prepend: the
                // new count plus the headers, so 10 messages and one header give 11. When the
                // header is first visible, top comes from child 1; otherwise it comes from the
                // first visible child.
                int firstVisibleItem = chatList.getFirstVisiblePosition();
                final int offset = chatMessages.size() + chatList.getHeaderViewsCount();
                int top = 0;
                if (firstVisibleItem == 0) { // check if it's at the beginning of
                    // list
                    if (chatList.getChildCount() > 1) {
                        top = chatList.getChildAt(1).getTop(); // get separator
                        // top
                    }
                } else {
                    if (chatList.getChildCount() > 0) {
                        top = chatList.getChildAt(0).getTop();
                    }
                }

                adapter.prependMessages(chatMessages);
                adapter.notifyDataSetChanged();
                chatList.setSelectionFromTop(offset, top);
                // Page-end rules with the values traced: errorMsg "", recentCount 2 and 3 messages
                // gives 3 < 4, which ends paging. errorMsg null and 7 messages fails the first
                // test and passes 7 < 10, which also ends paging. Any other case hides the header
                // but leaves hasMoreHistory as it was.
                if (chatMessages.size() < 6 - recentCount && "".equals(errorMsg)) {
                    historyContainer.setVisibility(View.GONE);
                    hasMoreHistory = false;
                } else {
                    if (chatMessages.size() < 10 && errorMsg == null) {
                        historyContainer.setVisibility(View.GONE);
                        hasMoreHistory = false;
                    } else {
                        historyContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                historyContainer.setVisibility(View.GONE);
                hasMoreHistory = false;
            }
        }
    }

    @Override
    public void onTalkListChange(List<ImMessageModel.ImMessageData.RecentChatItem> list) {

    }

    @Override
    public void onConnectStateChange(int state) {
        // Nothing happens without a stored user id. Otherwise the retry listener is replaced on
        // every state change.
        if (!AppPrefs.hasUserId(this)) return;
        final LoadingView loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.setOnRetryListener(new ImReconnectListener(this));

        // State 1 shows loading and 3 the empty view. State 2 marks the chat connected, refreshes
        // the recent entry and hides the banner. State 4 shows a tappable banner with the kick-out
        // or connection-closed text. Other values only change the retry listener.
        switch (state) {
            case 1:
                loadingView.showLoading();
                break;
            case 3:
                loadingView.showEmpty();
                break;
            case 2:
                connected = true;
                RecentChatFragment.notifyItemChanged(chatTargetId);
                loadingView.showContent();
                networkTipsView.setVisibility(View.GONE);
                break;
            case 4:
                if (AppPrefs.isKicouted(this)) {
                    networkTipsView.setText(R.string.im_kickout_tips);
                } else {
                    networkTipsView.setText(R.string.im_connect_close);
                }
                networkTipsView.setVisibility(View.VISIBLE);
                networkTipsView.setOnClickListener(new ImRetryClickListener(this));
                break;
        }
    }

    @Override
    public void onSendMsg(int code, ChatItemModel chatMessage) {
        // sendState carries the send result here. sendText sets it to 1 for the local copy.
        chatMessage.sendState = code;
        // Code 1 adds the message and scrolls; any other code passes the message to
        // ImMessageRunnable, posted 500 ms later on the list's queue.
        if (code == 1) {
            adapter.addMessage(chatMessage);
            chatList.setSelection(adapter.getCount());
        } else {
            chatList.postDelayed(new ImMessageRunnable(this, chatMessage), 500);
        }
    }

    @Override
    public void onReceiveGoods(ChatItemModel chatMessage, int position) {
        if (chatMessage != null) {
            // The goods message is marked status 1 and inserted at position. A position above 0 is
            // then moved one further (3 becomes 4, 0 stays 0) before it is passed on. getGoods
            // runs whenever both goods extras are present, even with a null chatMessage.
            chatMessage.status = 1;
            adapter.insertMessage(chatMessage, position);
            chatList.setSelection(adapter.getCount());
            position = position > 0 ? position + 1 : position;
        }
        String goodsUrl = getIntent().getStringExtra("goods_url");
        String goodsUrl4recover = getIntent().getStringExtra("goods_info_url");
        if (!TextUtils.isEmpty(goodsUrl4recover) && !TextUtils.isEmpty(goodsUrl)) {
            getGoods(goodsUrl4recover, goodsUrl, position);
        }
    }

    public void getGoods(String goodsInfo, String goodsUrl, int position) {
        List<NameValuePair> nlps = new ArrayList<>();
        // goods_info_url is used as the request path with no parameters; goodsUrl and position go
        // to ImSendCallback.
        ApiClient.getInstance().request(this, goodsInfo, nlps, new ImSendCallback(this, goodsUrl, position));
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        updateUnreadCount(unreadCount);
    }

    public void onReceiveTransData(ImMessageModel.ImMessageData.ToIdModel itemData) {
        if (itemData != null && !TextUtils.isEmpty(itemData.toId)) {
            // Switches the target and reconnects with the token loadChat stored, without clearing
            // the adapter or the history state.
            chatTargetId = itemData.toId;
            imClient.connectSocket(chatTargetId, accessToken, false);
        }
    }

    @Override
    public void onSendSyncPush(List<ChatItemModel> data) {
        // Each matching item goes through the single-message onReceiveMsg, so the list scrolls
        // once per item.
        for (ChatItemModel item : data) {
            // Only items whose toId equals chatTargetId are shown in this conversation.
            if (item != null && !TextUtils.isEmpty(item.toId) && item.toId.equals(chatTargetId)) {
                onReceiveMsg(item);
            }
        }
    }

    @Override
    public void onReceiveSyncPush(String uid) {
    }

    public void onKickoutPush(boolean result,String msg,String toname) {
        // Drops the session with disconnect(true) and closes the screen whatever the arguments
        // are.
        imClient.disconnect(true);
        finish();
    }

    @Override
    public void onUserChangeStatus(int status) {
    }

    @Override
    public void onSendCopyPicResult() {
        // copyPicData is sent as the message's picture, from the current user's id.
        if (copyPicData != null) {
            // Unlike sendText, this skips the kicked-out check and the local append; copyPicData
            // starts non-null, so the check only matters if something later sets it to null.
            ChatItemModel model = new ChatItemModel();
            model.fromId = AppPrefs.getUserId(this);
            model.picture = copyPicData;
            imClient.publishMessage(model);
        }
    }
}
