/*
 * Click handler for a chat row's goods image: when the message carries a picture, it launches
 * GoodsImageActivity from the adapter's context, passing the picture's original URL as a string
 * extra and the whole ChatPicture as a serializable extra.
 */
package com.valnorix.circle.im.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnorix.circle.goods.activity.GoodsImageActivity;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;

/**
 * Same navigation as GoodsImageClickListener: opens GoodsImageActivity for the message's
 * picture.
 */
class CheckedGoodsImageClickListener implements View.OnClickListener {
    final ChatAdapter owner;
    final ChatItemModel message;

    CheckedGoodsImageClickListener(ChatAdapter owner, ChatItemModel message){
        this.owner = owner;
        this.message = message;
    }
    @Override
    public void onClick(View v) {
        // Without a picture there is nothing to show, so the click does nothing.
        if (message.picture == null || message.picture == null) {
            return;
        }

            ChatPicture tag = message.picture;

            Intent intent = new Intent(owner.context, GoodsImageActivity.class);
            intent.putExtra("image_url", tag.originalUrl);
            Bundle img_bundle = new Bundle();
            // The bundle is merged into the intent's extras, so the receiver reads both
            // "image_url" and "img_key" from the same extras.
            img_bundle.putSerializable("img_key", tag);
            intent.putExtras(img_bundle);
            owner.context.startActivity(intent);
    }
}
