/*
 * Screen for posting a message with an image to Sina Weibo while tagging friends, either from five
 * avatar slots or from a paged friend list. onCreate queries the account binding, reads the item
 * ids and text from the intent, and starts the first friend page. Request results come back
 * through onStateChanged, which fills the avatars or the list, or asks the user to bind an
 * account. Tapping an avatar or a list row toggles a key in selectedIndexes, and updateAtText then
 * rewrites the @mentions in the message from those keys. The finish button posts the text and the
 * collected ids.
 */
package com.valnorix.circle.share.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.profile.data.CircleUser;
import com.valnorix.circle.profile.data.ShareSettings;
import com.valnorix.circle.share.adapter.UserListAdapter;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.dialog.MessageBoxDialog.MessageBoxBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareToSinaWeiboActivity extends BaseActivity implements View.OnClickListener,
        UserListAdapter.OnItemClickListener {
    private View finishButton = null;
    private View backButton = null;
    private ImageView itemImage = null;
    private EditText messageEdit = null;
    private ImageButton atSinaFriendButton = null;

    /**
     * Empty by default, so shareToWeibo leaves these ids out when the intent lacks the extras.
     */
    private String twitterId = "";
    private String shopId = "";

    private String thumbUrl = null;
    private String groupName = null;

    private ListView friendListView = null;
    private UserListAdapter friendAdapter = null;

    ArrayList<CircleUser> friends = new ArrayList<CircleUser>();
    ArrayList<CircleUser> suggestedFriends = new ArrayList<CircleUser>();
    /**
     * atTargets is indexed by the same keys as selectedIndexes: 0 to 4 for the avatars, 5 and up
     * for list rows.
     */
    ArrayList<CircleUser> atTargets = new ArrayList<CircleUser>();

    private ImageView userIcon1;
    private ImageView userIcon2;
    private ImageView userIcon3;
    private ImageView userIcon4;
    private ImageView userIcon5;
    private ImageView overlay1;
    private ImageView overlay2;
    private ImageView overlay3;
    private ImageView overlay4;
    private ImageView overlay5;

    private RelativeLayout iconLayout1 = null;
    private RelativeLayout iconLayout2 = null;
    private RelativeLayout iconLayout3 = null;
    private RelativeLayout iconLayout4 = null;
    private RelativeLayout iconLayout5 = null;
    int offset = 0;
    boolean hasMore = true;
    /**
     * The avatar slots use keys 0 to 4, and list row n is stored as key n + 5.
     */
    private HashSet<Integer> selectedIndexes = new HashSet<Integer>();
    /**
     * Sent as limit with offset in every friend page request.
     */
    int pageLimit = 5;
    private TextView loadingText;
    private TextView noMoreText;
    /**
     * Set when a friend page request starts, so loadFriends sends no second request in the
     * meantime.
     */
    boolean isLoading2 = false;
    private String articleId;
    private String godId;
    private String dressId;
    private String audioId;

    Handler handler7 = new WeiboHandler(this);
    ShareSettings weiboUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareto_sina_layout);
        Intent intent = getIntent();
        loadSyncStatus();
        // initViews must run before the intent is read, because the extras are written into
        // itemImage and messageEdit.
        initViews();

        if (intent.hasExtra("thumb_url")) {
            thumbUrl = intent.getExtras().getString("thumb_url");
            // CENTER_CROP is applied whenever the extra exists, even if the URL is empty and
            // nothing loads.
            itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(thumbUrl)) {
                Picasso.with(this).load(thumbUrl).into(itemImage);
            }
        }
        if (intent.hasExtra("stid")) {
            twitterId = intent.getExtras().getString("stid");
        }
        if (intent.hasExtra("groupName")) {
            groupName = intent.getExtras().getString("groupName");
        }
        if (intent.hasExtra("article_id")) {
            articleId = intent.getExtras().getString("article_id");
        }
        if (intent.hasExtra("god_id")) {
            godId = intent.getExtras().getString("god_id");
        }
        if (intent.hasExtra("dress_id")) {
            dressId = intent.getExtras().getString("dress_id");
        }
        if (intent.hasExtra("shopid")) {
            shopId = intent.getExtras().getString("shopid");
        }
        if (intent.hasExtra("content")) {
            String content = intent.getStringExtra("content");

            messageEdit.setText(content);
            // Puts the cursor after the passed text so that typing continues from there.
            messageEdit.setSelection(content.length());
        }
        if (intent.hasExtra("photo")) {
            // Encoded image bytes. A null or empty array leaves the thumbnail as set above.
            byte[] bis = intent.getByteArrayExtra("photo");
            if (bis != null && bis.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                itemImage.setImageBitmap(bitmap);
            }
        }

        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty in
        // shareToWeibo treats that as not set.
        audioId = intent.getStringExtra("audio_id");
        // Needs the footer views created in initViews, because it shows the loading text.
        loadFriends();
    }

    private void shareToWeibo(String message) {
        // Sends the share as a POST to connect/share on a background thread while a progress
        // dialog shows. type is always weibo, and every other field goes out only when non-empty;
        // the result arrives through WeiboRequestCallback.
        showValnorixDialog(getResources().getString(R.string.please_wait));
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("type", "weibo"));
        if (!TextUtils.isEmpty(groupName)) {
            nvps.add(new BasicNameValuePair("group_name", "" + groupName));
        }
        if (!TextUtils.isEmpty(audioId)) {
            nvps.add(new BasicNameValuePair("audio_id", "" + audioId));
        }
        if (!TextUtils.isEmpty(twitterId)) {
            nvps.add(new BasicNameValuePair("twitter_id", "" + twitterId));
        }
        if (!TextUtils.isEmpty(articleId)) {
            nvps.add(new BasicNameValuePair("article_id", "" + articleId));
        }
        if (!TextUtils.isEmpty(godId)) {
            // godId is sent under the key clock_id.
            nvps.add(new BasicNameValuePair("clock_id", godId));
        }
        if (!TextUtils.isEmpty(dressId)) {
            nvps.add(new BasicNameValuePair("dress_id", dressId));
        }
        if (!TextUtils.isEmpty(message)) {
            // The text is padded with one space on each side, so hello becomes ' hello '.
            nvps.add(new BasicNameValuePair("text", " " + message + " "));
        }
        if (!TextUtils.isEmpty(shopId)) {
            nvps.add(new BasicNameValuePair("shop_id", shopId));
        }
        RequestHelper.sendRequestInThread(nvps, "connect/share", "POST", new WeiboRequestCallback(this));
    }

    @Override
    protected void onStateChanged(int state) {
        // The progress dialog is dismissed for every state. States 1 and 6 ask the user to bind an
        // account, 2 reports success and closes, and 3 reports failure. State 4 shows the loaded
        // friend list and 5 fills the avatar slots; other values do nothing here before the base
        // class sees them.
        dismissDialog();
        switch (state) {
        case 1:
            showBindAccountDialog();
            break;
        case 2:
        	CustomToast.makeToast(this, "分享成功！", 2000).show();
        	finish();
            break;
        case 3:
            CustomToast.makeToast(this, "分享失败！", 2000).show();
            break;
        case 4:
            friendAdapter.setItems(friends);
            friendAdapter.notifyDataSetChanged();

            break;
        case 5:
            // Each of the five slots loads only when enough suggested friends exist and the entry
            // and its avatar URL are present. Slots without a friend keep their previous image.
            if (suggestedFriends.size() >= 1 && suggestedFriends.get(0) != null) {
                String avatarUrl = suggestedFriends.get(0).getAvatarUrl();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Picasso.with(this).load(avatarUrl).into(userIcon1);
                }
            }
            if (suggestedFriends.size() >= 2 && suggestedFriends.get(1) != null) {
                String avatarUrl = suggestedFriends.get(1).getAvatarUrl();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Picasso.with(this).load(avatarUrl).into(userIcon2);
                }
            }
            if (suggestedFriends.size() >= 3 && suggestedFriends.get(2) != null) {
                String avatarUrl = suggestedFriends.get(2).getAvatarUrl();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Picasso.with(this).load(avatarUrl).into(userIcon3);
                }
            }
            if (suggestedFriends.size() >= 4 && suggestedFriends.get(3) != null) {
                String avatarUrl = suggestedFriends.get(3).getAvatarUrl();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Picasso.with(this).load(avatarUrl).into(userIcon4);
                }
            }
            if (suggestedFriends.size() >= 5 && suggestedFriends.get(4) != null) {
                String avatarUrl = suggestedFriends.get(4).getAvatarUrl();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Picasso.with(this).load(avatarUrl).into(userIcon5);
                }
            }
            break;
        case 6:
            showBindAccountDialog();
            break;
        default:
            break;
        }
        super.onStateChanged(state);
    }

    private void initViews() {
        // Keeps the keyboard closed when the screen opens, even though messageEdit is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        finishButton = findViewById(R.id.finish);
        backButton = findViewById(R.id.back);

        itemImage = (ImageView) findViewById(R.id.item_image);
        messageEdit = (EditText) findViewById(R.id.edit_message);
        atSinaFriendButton = (ImageButton) findViewById(R.id.atsinaFriend);
        friendListView = (ListView) findViewById(R.id.weiboFriendListView);

        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        atSinaFriendButton.setOnClickListener(this);

        userIcon1 = (ImageView) findViewById(R.id.usericon_1);
        userIcon2 = (ImageView) findViewById(R.id.usericon_2);
        userIcon3 = (ImageView) findViewById(R.id.usericon_3);
        userIcon4 = (ImageView) findViewById(R.id.usericon_4);
        userIcon5 = (ImageView) findViewById(R.id.usericon_5);

        overlay1 = (ImageView) findViewById(R.id.img_over_1);
        overlay2 = (ImageView) findViewById(R.id.img_over_2);
        overlay3 = (ImageView) findViewById(R.id.img_over_3);
        overlay4 = (ImageView) findViewById(R.id.img_over_4);
        overlay5 = (ImageView) findViewById(R.id.img_over_5);

        iconLayout1 = (RelativeLayout) findViewById(R.id.imgiconLayout1);
        iconLayout2 = (RelativeLayout) findViewById(R.id.imgiconLayout2);
        iconLayout3 = (RelativeLayout) findViewById(R.id.imgiconLayout3);
        iconLayout4 = (RelativeLayout) findViewById(R.id.imgiconLayout4);
        iconLayout5 = (RelativeLayout) findViewById(R.id.imgiconLayout5);

        // All five avatar slots route to onClick, which tells them apart by view id.
        iconLayout5.setOnClickListener(this);
        iconLayout1.setOnClickListener(this);
        iconLayout2.setOnClickListener(this);
        iconLayout3.setOnClickListener(this);
        iconLayout4.setOnClickListener(this);

        friendAdapter = new UserListAdapter(friends, this);

        // add a footer in this list

        View footer = View.inflate(getApplicationContext(), R.layout.loadmorelayout, null);
        // Converts 55 dp to pixels for the footer height, for example 110 px at density 2.0.
        int measureHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources()
                .getDisplayMetrics());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, measureHeight);
        footer.setLayoutParams(layoutParams);
        // The footer is added before setAdapter, which ListView requires for footers on older
        // platform versions.
        friendListView.addFooterView(footer);
        friendListView.setAdapter(friendAdapter);
        friendAdapter.setOnItemClickListener(this);
        loadingText = (TextView) footer.findViewById(R.id.text);
        noMoreText = (TextView) footer.findViewById(R.id.nomore_tv);

        friendListView.setOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.finish:
        	// The message is trimmed first, and an empty message leaves out the text field.
        	shareToWeibo(messageEdit.getText().toString().trim());
            break;
        case R.id.atsinaFriend:

            // Asks for another friend page; loadFriends ignores this while a request is still
            // running.
            loadFriends();
            break;
        case R.id.imgiconLayout1:
            // The overlay's visibility is the toggle state. A tap selects only when a suggested
            // friend exists for the slot and its overlay is hidden. Any other tap hides the
            // overlay and drops the key, so a slot with no friend can never become selected.
            if (suggestedFriends.size() >= 1 && overlay1.getVisibility() == View.GONE) {
                overlay1.setVisibility(View.VISIBLE);
                if (!selectedIndexes.contains(0)) {
                    selectedIndexes.add(0);
                }

            } else {
                overlay1.setVisibility(View.GONE);
                if (selectedIndexes.contains(0)) {
                    // Because selectedIndexes is a Set, remove(0) boxes the value and deletes the
                    // key 0, not an element by position.
                    selectedIndexes.remove(0);
                }

            }
            // Each toggle rebuilds the whole mention text from the current keys.
            updateAtText();

            break;
        case R.id.imgiconLayout2:
            if (suggestedFriends.size() >= 2 && overlay2.getVisibility() == View.GONE) {
                overlay2.setVisibility(View.VISIBLE);
                if (!selectedIndexes.contains(1)) {
                    selectedIndexes.add(1);
                }
            } else {
                overlay2.setVisibility(View.GONE);
                if (selectedIndexes.contains(1)) {
                    selectedIndexes.remove(1);
                }
            }
            updateAtText();

            break;
        case R.id.imgiconLayout3:
            if (suggestedFriends.size() >= 3 && overlay3.getVisibility() == View.GONE) {
                overlay3.setVisibility(View.VISIBLE);
                if (!selectedIndexes.contains(2)) {
                    selectedIndexes.add(2);
                }
            } else {
                overlay3.setVisibility(View.GONE);
                if (selectedIndexes.contains(2)) {

                    selectedIndexes.remove(2);
                }

            }
            updateAtText();

            break;
        case R.id.imgiconLayout4:
            if (suggestedFriends.size() >= 4 && overlay4.getVisibility() == View.GONE) {
                overlay4.setVisibility(View.VISIBLE);
                if (!selectedIndexes.contains(3)) {

                    selectedIndexes.add(3);
                }
            } else {
                overlay4.setVisibility(View.GONE);

                if (selectedIndexes.contains(3)) {
                    selectedIndexes.remove(3);
                }

            }
            updateAtText();

            break;
        case R.id.imgiconLayout5:
            if (suggestedFriends.size() >= 5 && overlay5.getVisibility() == View.GONE) {
                overlay5.setVisibility(View.VISIBLE);
                if (!selectedIndexes.contains(4)) {
                    selectedIndexes.add(4);
                }

            } else {
                overlay5.setVisibility(View.GONE);

                if (selectedIndexes.contains(4)) {
                    selectedIndexes.remove(4);
                }

            }
            updateAtText();

            break;
        default:
            break;
        }

    }

    private void updateAtText() {
        // Collects an @nickname for every selected key with a non-null atTargets entry and strips
        // all existing mentions from the text. It then appends the new mentions and moves the
        // cursor to the end. For example, nice with key 0 selected and atTargets[0] named ann
        // becomes 'nice @ann '. Mentions follow HashSet iteration order, not tap order.
        if (atTargets != null) {
            try {
            StringBuffer at = new StringBuffer();
            for (Integer index : selectedIndexes) {
                // Keys beyond the end of atTargets are skipped instead of failing.
                if (atTargets.size() > index && atTargets.get(index) != null) {
                    at.append("  @" + atTargets.get(index).getNickname() + "  ");
                }
            }
            // remove all the @xxx in the message
            String content = ShareToSinaWeiboActivity.filterWeiboContent(messageEdit.getText().toString().trim()).trim();

            // Mentions keep the padding added in the loop, so two of them read @ann, four spaces,
            // @bob before the trailing space.
            messageEdit.setText(content + " " + at.toString().trim() + " ");
            messageEdit.setSelection(messageEdit.getText().toString().length());
            } catch (Exception e) {
                // Any failure during the rewrite is printed and otherwise ignored.
                e.printStackTrace();
            }
        }

    }

    /**
     * 过滤微博内容中的@
     * 
     * @return 过滤之后的内容
     */
    public static String filterWeiboContent(String content) {
        // Copies characters until an @, writes one space in its place, then skips the name up to
        // and including the next space. For example, 'hi @bob x' gives 'hi  x'. A mention with no
        // space after it ends the scan: one more space is written and finished stops the loop, so
        // 'hi @bob' gives hi plus three spaces, which callers trim. Empty input returns empty.
        boolean finished = false;
        char dest[] = content.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        outer:
        while (i <= dest.length - 1 && !finished) {
            char current = dest[i];
            if (current == '@') {
                stringBuffer.append(' ');
                // skip the mentioned name up to the next space
                while (i + 1 != content.length()) {
                    if (dest[i] == ' ') {
                        i++;
                        // continue outer resumes copying just after the space, which is itself
                        // dropped.
                        continue outer;
                    }
                    i++;
                }
                stringBuffer.append(' ');
                finished = true;
                continue;
            }
            i++;
            stringBuffer.append(current);
        }

        return stringBuffer.toString();
    }

    private void showLoadingFooter() {
        this.loadingText.setVisibility(View.VISIBLE);
        this.noMoreText.setVisibility(View.GONE);

    }

    final void hideFooterViews(boolean hasmore) {
        // Hides both footer texts, whatever hasmore is.
        this.loadingText.setVisibility(View.GONE);
        this.noMoreText.setVisibility(View.GONE);

    }

    final void loadFriends() {
        // Requests one friend page with the current offset and a limit of 5 through the
        // handler-based sender, and the answer goes to WeiboListCallback. Nothing is sent while
        // isLoading2 or isLoading is set, and isLoading2 stays true here until something else
        // clears it.
        if (!isLoading2 && !isLoading) {
            isLoading2 = true;
            showLoadingFooter();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("offset", "" + offset));
            params.add(new BasicNameValuePair("limit", "" + pageLimit));
            params.add(new BasicNameValuePair("type", "weibo"));
            RequestHelper.sendRequestViaHandler(params, "connect/friends", "GET", new WeiboListCallback(this));
        }

    }

    @Override
    public void onItemClick(int index, boolean isSelected) {
        // list items are kept after the five suggested friends
        if (!selectedIndexes.contains(index + 5)) {
            // For example, list row 2 is stored as key 7, which names atTargets[7]. Selecting a
            // key already stored, or deselecting one that is absent, changes nothing, but the text
            // is rebuilt either way.
            if (isSelected) {
                selectedIndexes.add(index + 5);
            }
        } else {
            if (!isSelected) {
                selectedIndexes.remove(index + 5);
            }
        }
        updateAtText();
    }

    private void loadSyncStatus() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // POSTs an empty parameter list to connect/status on a background thread, and the answer
        // goes to WeiboStatusCallback.
        RequestHelper.sendRequestInThread(params, "connect/status", "POST", new WeiboStatusCallback(this));

    }
    /**
     * Created once and reused, so repeated bind states never stack dialogs. show is skipped while
     * the dialog is already visible, and any exception from it is printed and ignored.
     */
    Dialog syncDialog = null;
    private void showBindAccountDialog() {
        if (syncDialog == null) {
            // The positive button goes to BindWeiboClickListener and the negative one to
            // CancelDialogListener.
            MessageBoxBuilder builder = new MessageBoxBuilder(this, 2);
            builder.setTitle("你还没有设置同步账号呢~", R.style.MessageBoxTitleStyle).setMessage("现在去设置吗？", R.style.MessageBoxMessageStyle)
                    .setPositiveButton("绑定设置", R.style.DoneButtonStyle, 0, new BindWeiboClickListener(this))
                    .setNegativeButton(R.string.sync_btn_cancle, R.style.CancelButtonStyle, 0, new CancelDialogListener(this));
            syncDialog = builder.create();
        }
        try {
            if (!syncDialog.isShowing()) {
                syncDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 100 reloads the friend list when that screen returns, whatever the result
        // code.
        case 100:
            loadFriends();
            break;

        default:
            break;
        }
    }

}
