/*
 * Collects feedback text and an optional email and validates them whenever the submit control is
 * clicked. Valid input shows a dialog and is posted through an API object nested in the activity
 * and created lazily. The response goes to a callback object built with this activity.
 */
package com.valnorix.circle.profile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomEditText;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    
    private CustomEditText feedbackEdit;
    private CustomEditText emailEdit;
    private CustomTextView submitButton;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }
    
    private void initViews() {
        feedbackEdit = (CustomEditText) findViewById(R.id.et_feedback);
        // The length filter caps typed or pasted feedback at 255 characters.
        InputFilter[] fb = {new InputFilter.LengthFilter(255)};
        feedbackEdit.setFilters(fb);
        emailEdit = (CustomEditText) findViewById(R.id.et_email);
        submitButton = (CustomTextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String feedback = feedbackEdit.getText().toString();
        String email = emailEdit.getText().toString();
        // Empty feedback shows the field's hint as the message, so the layout must give the field
        // a hint, or getHint().toString() throws.
        if (TextUtils.isEmpty(feedback)) {
            CustomToast.makeToast(this, feedbackEdit.getHint().toString(), 2000).show();
        } else if (email.length() > 0 && !email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+.[a-z]+")) {
            CustomToast.makeToast(this, "请输入有效的电子邮箱", 2000).show();
        } else {
            showValnorixDialog();
            FeedbackApi.getInstance().submitFeedback(this, feedback, email, new FeedBackCallback(this));
        }
    }
    
    /**
     * 问题反馈
     */
    private static class FeedbackApi extends ApiClient {
        private static FeedbackApi instance;

        /**
         * Creates the single instance on first use. There is no locking, so it relies on being
         * called from one thread, here the UI thread running onClick.
         */
        public static FeedbackApi getInstance() {
            if (instance == null) {
                instance = new FeedbackApi();
            }
            return instance;
        }

        /**
         * 问题反馈
         * @param context
         *            上下文
         * @param msg
         *            反馈信息
         * @param contactInfo
         *            联系方式
         * @param callback
         *            回调类
         */
        public void submitFeedback(Activity context, String msg, String contactInfo,
            ResponseCallback<?> callback) {
            // The email is sent under contact_email even when it is empty, next to the feedback
            // text, and ApiClient's sendRequest posts both to the fenxiao/appComment path.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("feedback", msg));
            params.add(new BasicNameValuePair("contact_email", contactInfo));
            sendRequest(context, "fenxiao/appComment", params, callback);
        }
    }
    
}
