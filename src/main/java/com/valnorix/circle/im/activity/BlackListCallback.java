/*
 * Handles the server reply to a blacklist toggle on the contact detail screen. The loading view is
 * hidden first. On error_code 0 the button state and text flip, the contact list and recent chats
 * are refreshed, and the chat entry is enabled or disabled. Otherwise the server's message or a
 * generic failure text is shown.
 */
package com.valnorix.circle.im.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.fragment.ImContactFragment;
import com.valnorix.circle.im.fragment.RecentChatFragment;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.json.JsonNode;

class BlackListCallback extends ResponseCallback<String> {

    private final ContactDetailActivity activity;
    private final LoadingView loadingDialog;
    private final CustomTextView blackButton;
    /**
     * State the toggle started from. On success the button's selection becomes its negation.
     */
    private final boolean isBlacklisted;

    BlackListCallback(ContactDetailActivity activity, LoadingView loadingDialog, CustomTextView blackButton, boolean isBlacklisted) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.blackButton = blackButton;
        this.isBlacklisted = isBlacklisted;
    }

    @Override
    public void onSuccess(String data) {
        loadingDialog.hideStateView();
        // An empty body counts as a failure. A body that parses to null shows nothing.
        if (!TextUtils.isEmpty(data)) {
            JsonNode json = activity.dataHelper.parse(data);
            if (json != null) {
                // A missing error_code is treated like a failure and falls through to the message
                // or generic toast.
                if (json.has("error_code") && json.get("error_code").asInt() == 0) {
                    blackButton.setSelected(!isBlacklisted);
                    if (isBlacklisted) {
                        blackButton.setText(R.string.im_contactdetail_black1);
                    } else {
                        blackButton.setText(R.string.im_contactdetail_black2);
                    }
                    // Both fragments read the activity's blackView selection, not this callback's
                    // flag, so they follow whatever that view shows.
                    ImContactFragment.refreshAll(activity.blackView.isSelected(), activity.toId);
                    RecentChatFragment.applyUnreadState(activity.blackView.isSelected(), activity.toId);
                    // Chatting is enabled only when the contact was blacklisted before the
                    // request, that is, after it has been removed from the blacklist.
                    activity.findViewById(R.id.contactdetail_chat).setEnabled(isBlacklisted);
                } else if (json.has("message")) {
                    String msg = json.get("message").asText();
                    CustomToast.makeToast(activity.getApplicationContext(), msg, 2000).show();
                } else {
                    CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_black_failed, 2000).show();
                }
            }
        } else {
            CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_black_failed, 2000).show();
        }
    }

    @Override
    public void onFailure(int code, String response, String msg) {
        loadingDialog.hideStateView();
        CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_black_failed, 2000).show();
    }

}
