/*
 * Reacts to the user_login broadcast: it sets result 200 on the hosting activity, routes the
 * fragment's schemaUrl through UrlRouter when one is set, and then finishes the activity.
 */
package com.valnorix.circle.profile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.util.UrlRouter;

class LoginReceiver extends BroadcastReceiver {
    final LoginFragment fragment;

    LoginReceiver(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The result is set before finish so that the caller receives 200.
        fragment.getActivity().setResult(200);
        if (!TextUtils.isEmpty(fragment.schemaUrl)) {
            UrlRouter.parseProtocol(fragment.schemaUrl, fragment.getActivity());
        }
        fragment.getActivity().finish();
    }
}
