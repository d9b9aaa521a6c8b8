/*
 * Stand-in for the WeChat open SDK (no registry serves it). The client it makes never reaches
 * WeChat: WeChat counts as not installed until a test sets it installed (WXStandIn); then the
 * requests the app sends are kept in WXStandIn, and WeChat's answers come back through
 * handleIntent as WXStandIn delivers them.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // appId and checkSignature are ignored here, while the WeChat SDK uses them to register
        // the app and to verify WeChat's signature.
        return new StandInApi(WXStandIn.deviceOf(context));
    }

    private static class StandInApi implements IWXAPI {
        private final WXStandIn.Device device;

        StandInApi(WXStandIn.Device device) {
            this.device = device;
        }

        @Override
        public boolean registerApp(String appId) {
            return device.installed;
        }

        @Override
        public boolean isWXAppInstalled() {
            return device.installed;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return device.installed;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No argument check runs in this stub, unlike the WeChat SDK, whose sendReq returns
            // false when req.checkArgs() fails, so any non-null request is kept.
            if (!device.installed || req == null) {
                return false;
            }
            device.received.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(WXStandIn.EXTRA_COMMAND)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(WXStandIn.EXTRA_COMMAND, 0) == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(WXStandIn.EXTRA_AUTH_CODE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(WXStandIn.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(WXStandIn.EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(WXStandIn.EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
