/*
 * Receives results that the WeChat SDK sends back. onCreate and onNewIntent hand the incoming
 * intent to the app's shared API object, which calls onReq or onResp on this activity. onResp
 * sorts responses by the transaction tag the sender set; WxShareHelper.shareToWechat copies its
 * TAG argument into that tag. Share tags close the activity, with a toast on success; login tags
 * close it and, on a successful authorization, open a web page that carries the returned code. A
 * tag matching none of the listed ones leaves the activity open.
 */
package com.valnorix.circle.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.valnorix.circle.AppStateListener;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.views.CustomToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ValnorixApplication.getInstance().getWeixinAPI().handleIntent(getIntent(), this);
        AppStateListener.currentScene = "other";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one, then
        // handles it the same way onCreate does.
        setIntent(intent);
        ValnorixApplication.getInstance().getWeixinAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are ignored; only responses are acted on.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Each test calls equals on the literal, so a null transaction falls through every branch
        // without an exception.
        if("setting".equals(baseResp.transaction)) {
            finish();
        } else if ("danbao".equals(baseResp.transaction) || "article".equals(baseResp.transaction) || "alarm".equals(baseResp.transaction)) {
            // Only ERR_OK produces the success toast; cancels and errors close without a message.
            if(baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                CustomToast.makeToast(this, "分享成功",  2000).show();
            }
            finish();
        } else if ("maga".equals(baseResp.transaction)) {
            finish();
        }else if ("shopshare".equals(baseResp.transaction)){
            if(baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                CustomToast.makeToast(this, "分享成功",  2000).show();
            }
            finish();
        }else if ("wapshare".equals(baseResp.transaction)){
            if(baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                CustomToast.makeToast(this, "分享成功",  2000).show();
            }
            finish();
        }else if ("auth".equals(baseResp.transaction) || "itemfastlogging".equals(baseResp.transaction) || "cart_fast_logging".equals(baseResp.transaction) || "makeup_fast_logging".equals(baseResp.transaction)) {
            // finish only marks the activity for closing; the statements after it still run in
            // this call.
            finish();
            LogUtil.logInfo("magic", baseResp.getType() + " " + baseResp.errStr);
            switch (baseResp.getType()) {
                case 1: // send-auth response
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // The cast holds for type-1 responses. The code, the type
                            // "weixin_client" and the imei go to AppUtils.appendParams with the
                            // relative path, and WebActivity receives the result as the "uri"
                            // extra. Appending "" turns a null code or imei into the text "null".
                            String code = ((SendAuth.Resp) baseResp).code;
                            LogUtil.logInfo("magic", code + "");
                            HashMap params = new HashMap<String, String>();
                            params.put("code", code);
                            params.put("type", "weixin_client");
                            params.put("imei", ValnorixApplication.imei + "");

                            String url = AppUtils.appendParams("connect/client_callback", params);
                            Intent i = new Intent(this, WebActivity.class);
                            i.putExtra("uri", url);
                            startActivity(i);
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                        case BaseResp.ErrCode.ERR_COMM:
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                        case BaseResp.ErrCode.ERR_SENT_FAILED:
                            // These error codes show the login-failure toast; any other code shows
                            // nothing.
                            CustomToast.makeToast(this, R.string.login_fail_weixin, 2000).show();
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
