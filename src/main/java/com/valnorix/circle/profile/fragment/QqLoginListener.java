/*
 * Handles the QQ SDK login result. On completion it reads openid, access_token and expires_in from
 * the JSON response and opens WebActivity on the connect/client_callback path. That path carries
 * those values together with the app's stored token and imei. Errors and cancels are ignored.
 */
package com.valnorix.circle.profile.fragment;

import android.content.Intent;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.util.AppUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

class QqLoginListener implements IUiListener {
    final LoginFragment fragment;

    QqLoginListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        // A response that is not a JSONObject, or that lacks any of the three keys, throws; the
        // exception is printed and no page opens.
        try {
            JSONObject obj = (JSONObject) response;
            String openid = obj.getString("openid");
            String accessToken = obj.getString("access_token");
            String expires = obj.getString("expires_in");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("openid", openid);
            // The SDK token is sent as qzone_access_token so that access_token can carry the app's
            // own stored token.
            params.put("qzone_access_token", accessToken);
            params.put("expires_in", expires);
            params.put("type", "qzone_client");
            // String concatenation turns a null imei into the text "null" rather than a null
            // value.
            params.put("imei", ValnorixApplication.imei + "");
            params.put("access_token", AppPrefs.getAccessToken(fragment.getActivity()));

            String path = AppUtils.appendParams("connect/client_callback",
                    params);
            Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
            intent.putExtra("uri", path);
            fragment.getActivity().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
