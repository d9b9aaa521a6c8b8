/*
 * Each outcome is a code that NicknameActivity's resultHandler turns into a toast. Success stores
 * the edited text as the saved nickname. An error reads its message as a JSON body, copies the "r"
 * field into activity.source and maps the "error" string to a rejection code.
 */
package com.valnorix.circle.profile.activity;

import android.text.TextUtils;
import android.util.Log;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.util.JsonUtil;

/**
 * Sends the nickname save outcome to resultHandler as a message code.
 */
class NicknameSaveCallback extends RequestHelper.RequestListener {
    final NicknameActivity activity;

    NicknameSaveCallback(NicknameActivity activity) {
        this.activity = activity;
    }

    public void onError(RequestHelper.RequestException errorEnvelope) {
        // With no envelope, a status of -1 or an empty message there is no body to read, so the
        // network error code 1006 is sent.
        if ((errorEnvelope != null) && (errorEnvelope.getStatusCode2() != -1)
            && (!TextUtils.isEmpty(errorEnvelope.getMessage()))) {
            try {
                // A parse that yields null fails every check below and ends in 1004. Any exception
                // also sends 1004.
                org.json.simple.JSONObject json = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(errorEnvelope.getMessage());
                Log.v("erroree", JsonUtil.getString(json, "error"));
                if (json != null) {
                    activity.source = JsonUtil.getString(json, "r");
                }
                // Each nested test fails only when "error" equals its string, so the first match
                // wins: nickname_not_available gives 30123, about_me_not_available 30124,
                // invalid_about_me 30125, invalid_nickname 30126, anything else 1004. For example,
                // {"error":"invalid_about_me"} passes the first two tests and fails the third,
                // sending 30125.
                if ((json == null) || (!json.containsKey("error"))
                    || (!"nickname_not_available".equals(JsonUtil.getString(json, "error")))) {
                    if ((json == null) || (!json.containsKey("error"))
                        || (!"about_me_not_available".equals(JsonUtil.getString(json, "error")))) {
                        if ((json == null) || (!json.containsKey("error"))
                            || (!"invalid_about_me".equals(JsonUtil.getString(json, "error")))) {
                            if ((json == null) || (!json.containsKey("error"))
                                || (!"invalid_nickname".equals(JsonUtil.getString(json, "error")))) {
                                activity.resultHandler.sendEmptyMessage(1004);
                            } else {
                                activity.resultHandler.sendEmptyMessage(30126);
                            }
                        }
                        else
                        {
                            activity.resultHandler.sendEmptyMessage(30125);
                        }
                    }
                    else
                    {
                        activity.resultHandler.sendEmptyMessage(30124);
                    }
                }
                else
                {
                    activity.resultHandler.sendEmptyMessage(30123);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.resultHandler.sendEmptyMessage(1004);
            }
        }
        else
        {
            activity.resultHandler.sendEmptyMessage(1006);
        }
    }

    public void onSuccess(String result) {
        // The preference is written before 1003 is posted, so it already holds the new nickname
        // when the handler finishes the activity.
        AppPrefs
            .setNickname(activity, activity.nicknameEdit.getText().toString());
        activity.resultHandler.sendEmptyMessage(1003);
    }
}
