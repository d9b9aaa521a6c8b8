/*
 * Inserts a goods message once the goods info has loaded. The returned GoodsInfo gets the given
 * content as its url and its basicPrice as its price. ChatManager builds messages from it, and the
 * first one is inserted at the given list position. Failures are ignored.
 */
package com.valnorix.circle.im.activity;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.ChatManager;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.GoodsInfo;

import java.util.List;

class ImSendCallback extends ResponseCallback<GoodsInfo> {

    private final ImActivity activity;
    private final String content;
    private final int position;

    ImSendCallback(ImActivity activity, String content, int position) {
        this.activity = activity;
        this.content = content;
        this.position = position;
    }

    @Override
    public void onSuccess(GoodsInfo gf) {
        if (gf != null) {
            gf.url = content;
            // price is copied from basicPrice before building, so the message shows the basic
            // price.
            gf.price = gf.basicPrice;
            List<ChatItemModel> msgs = ChatManager.getInstance().buildGoodsMessages(AppPrefs.getUserId(activity), activity.chatTargetId, gf);
            // Only the first built message is used. Its status is set to 2 before insertion so the
            // row is drawn in that state.
            msgs.get(0).status = 2;
            activity.adapter.insertMessage(msgs.get(0), position);
            // Scrolls past the last row, not to the inserted position.
            activity.chatList.setSelection(activity.adapter.getCount());
        }
    }

    @Override
    public void onFailure(int code, GoodsInfo result, String msg) {
    }

}
