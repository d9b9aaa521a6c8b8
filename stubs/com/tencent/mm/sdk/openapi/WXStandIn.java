/*
 * Part of the WeChat open SDK stand-in (not the SDK, not the app): what WeChat on this device would
 * do, for tests and the start command. WeChat counts as not installed until a test's own call sets
 * it installed (per application). Once installed, every request the app sends (sendReq) is kept
 * here as the app handed it (title, description, link or picture, thumbnail, scene, transaction),
 * and WeChat's answer reaches the app's <package>.wxapi.WXEntryActivity as WeChat delivers it: an
 * intent that the activity hands to IWXAPI.handleIntent. WeChat sign-in only reports an error.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXStandIn {

    /** Extras of the answer intent, read back by IWXAPI.handleIntent. */
    static final String EXTRA_COMMAND = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";

    /** WeChat on one device (one application). */
    static final class Device {
        volatile boolean installed;
        final List<BaseReq> received = new CopyOnWriteArrayList<BaseReq>();
    }

    private static final Map<Context, Device> devices = new WeakHashMap<Context, Device>();

    private WXStandIn() {
    }

    static synchronized Device deviceOf(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Device device = devices.get(app);
        if (device == null) {
            device = new Device();
            devices.put(app, device);
        }
        return device;
    }

    /** Installs (or removes) WeChat on the device of this context's application. */
    public static void setInstalled(Context context, boolean installed) {
        deviceOf(context).installed = installed;
    }

    /** Every request WeChat got from the app, oldest first (none while it is not installed). */
    public static List<BaseReq> receivedRequests(Context context) {
        return new ArrayList<BaseReq>(deviceOf(context).received);
    }

    /**
     * WeChat answers the last request it got with this error code (BaseResp.ErrCode.ERR_OK: the
     * user shared it): the app's WXEntryActivity is started with the answer. Returns that intent.
     */
    public static Intent answerLastRequest(Context context, int errCode) {
        List<BaseReq> received = deviceOf(context).received;
        if (received.isEmpty()) {
            throw new IllegalStateException("WeChat got no request to answer");
        }
        BaseReq last = received.get(received.size() - 1);
        Intent answer = answerIntent(context, last.getType(), errCode, last.transaction);
        context.startActivity(answer);
        return answer;
    }

    /**
     * The user signs in with WeChat for the request tagged with this transaction: sign-in is not
     * available here, so WeChat answers with an error (ERR_AUTH_DENIED). Returns the intent it
     * started WXEntryActivity with.
     */
    public static Intent answerLogin(Context context, String transaction) {
        Intent answer = answerIntent(context, 1, BaseResp.ErrCode.ERR_AUTH_DENIED, transaction);
        answer.putExtra(EXTRA_ERR_STR, "WeChat sign-in is not available");
        context.startActivity(answer);
        return answer;
    }

    private static Intent answerIntent(Context context, int command, int errCode, String transaction) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        return intent;
    }
}
