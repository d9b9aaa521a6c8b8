/*
 * Handles the result of push-service registration: on success it stores the returned token through
 * AppPrefs.setXgToken using the application context, and on failure it only logs the error code
 * and message.
 */
package com.valnorix.circle;

import android.util.Log;

import com.valnorix.circle.util.LogUtil;
import com.tencent.android.tpush.XGIOperateCallback;

class XgTokenCallback implements XGIOperateCallback {
    final ValnorixApplication application;

    XgTokenCallback(ValnorixApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(Object data, int i) {
        Log.i("XG_Test", "token is : " + data);
        // Null data leaves any previously stored token unchanged; any other object is stored via
        // its toString().
        if (data != null) {
            AppPrefs.setXgToken(application.getApplicationContext(), data.toString());
        }
    }

    @Override
    public void onFail(Object o, int i, String s) {
        LogUtil.logWarn("XG_Test", "注册失败，错误码：" + i + ",错误信息：" + s);
    }
}
