/*
 * Handles the reply to a star toggle on the contact detail screen. The loading view is hidden
 * first. On error_code 0 the button's selection and text flip and the contact groups are
 * refreshed. Otherwise the server's message or the star failure text is shown.
 */
package com.valnorix.circle.im.activity;

import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.fragment.ImContactFragment;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.json.JsonNode;

class StarCallback extends ResponseCallback<String> {

    private final ContactDetailActivity activity;
    private final LoadingView loadingDialog;
    private final CustomTextView starButton;
    /**
     * State the toggle started from. On success the button's selection becomes its negation.
     */
    private final boolean isStarred;

    StarCallback(ContactDetailActivity activity, LoadingView loadingDialog, CustomTextView starButton, boolean isStarred) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.starButton = starButton;
        this.isStarred = isStarred;
    }

    @Override
    public void onSuccess(String data) {
        loadingDialog.hideStateView();
        // An empty body counts as a failure. A body that parses to null shows nothing.
        if (!TextUtils.isEmpty(data)) {
            JsonNode json = activity.dataHelper.parse(data);
            if (json != null) {
                if (json.has("error_code") && json.get("error_code").asInt() == 0) {
                    starButton.setSelected(!isStarred);
                    if (isStarred) {
                        starButton.setText(R.string.im_contactdetail_star1);
                    } else {
                        starButton.setText(R.string.im_contactdetail_star2);
                    }
                    // The refresh reads the activity's blackView selection along with the contact
                    // id.
                    ImContactFragment.refreshAllGroups(activity.blackView.isSelected(), activity.toId);
                } else if (json.has("message")) {
                    String msg = json.get("message").asText();
                    CustomToast.makeToast(activity.getApplicationContext(), msg, 2000).show();
                } else {
                    CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_star_failed, 2000).show();
                }
            }
        } else {
            CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_star_failed, 2000).show();
        }
    }

    @Override
    public void onFailure(int code, String response, String msg) {
        loadingDialog.hideStateView();
        CustomToast.makeToast(activity.getApplicationContext(), R.string.im_contactdetail_black_failed, 2000).show();
    }
    

}
