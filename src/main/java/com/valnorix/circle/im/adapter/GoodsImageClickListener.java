/*
 * Click handler that opens GoodsImageActivity for the tapped chat message's picture, passing the
 * original URL under "image_url" and the ChatPicture itself under "img_key".
 */
package com.valnorix.circle.im.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnorix.circle.goods.activity.GoodsImageActivity;
import com.valnorix.circle.im.model.ChatItemModel;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;

class GoodsImageClickListener implements View.OnClickListener {
    final ChatAdapter owner;
    final ChatItemModel message;

    GoodsImageClickListener(ChatAdapter owner, ChatItemModel message){
        this.owner = owner;
        this.message = message;
    }
    @Override
    public void onClick(View v) {
        // Messages without a picture ignore the click.
        if (message.picture != null) {
            ChatPicture tag = message.picture;

            Intent intent = new Intent(owner.context, GoodsImageActivity.class);
            intent.putExtra("image_url", tag.originalUrl);
            // The serializable picture travels in a separate Bundle that is merged into the
            // intent's extras, so both keys end up in one set of extras.
            Bundle img_bundle = new Bundle();
            img_bundle.putSerializable("img_key", tag);
            intent.putExtras(img_bundle);
            // owner.context is used both to build the intent and to start it.
            owner.context.startActivity(intent);
        }
    }
}
