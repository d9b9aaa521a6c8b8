/*
 * Passes the goods search reply to the activity's handler8 as message codes. A failure posts 400.
 * A non-empty body is stored in goodsListRequest.keyword and then 200 is posted. An empty body
 * posts nothing.
 */
package com.valnorix.circle.weiquan.activity;

import android.os.Message;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;

class SelectGoodsSearchCallback extends ApiClient.ResponseCallback<String> {
    final SelectGoodsActivity activity;

    SelectGoodsSearchCallback(SelectGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, String response, String json) {
        Message msg = new Message();
        msg.what = 400;
        this.activity.handler8.sendMessage(msg);
    }

    @Override
    public void onSuccess(String response) {
        if (!TextUtils.isEmpty(response)) {
            Message msg = new Message();
            // keyword must be set before sending, because message 200 carries no data and the body
            // reaches the handler only through this field.
            this.activity.goodsListRequest.keyword = response;
            msg.what = 200;
            this.activity.handler8.sendMessage(msg);
        }
    }
}
