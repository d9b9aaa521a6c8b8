/*
 * Opens CircleGoodsReleaseActivity for the goods attached to a feed message, passing the goods'
 * twitterId as the "twitter_id" extra. A ReleaseDraft is filled from the message's
 * multimediaGoods, but only its twitterId reaches the intent.
 */
package com.valnorix.circle.weiquan.adapter;

import android.content.Intent;
import android.view.View;

import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;
import com.valnorix.circle.weiquan.model.ReleaseDraft;

class GoodsReleaseClickListener implements View.OnClickListener {
    final CircleChatAdapter adapter;
    final FeedMessage message;

    GoodsReleaseClickListener(CircleChatAdapter adapter, FeedMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Messages with no attached goods fall through, so the click does nothing.
        if(this.message != null && this.message.multimediaGoods != null) {
            ReleaseDraft draft = new ReleaseDraft();
            draft.twitterId = this.message.multimediaGoods.twitterId;
            draft.coverImg = this.message.multimediaGoods.goodsImg;
            draft.thumbImg = this.message.multimediaGoods.goodsImg;
            draft.title = this.message.multimediaGoods.goodsTitle;
            String twitterId = draft.twitterId;
            // A null or empty twitterId opens nothing. The activity is started from the adapter's
            // activity.
            if(twitterId != null && twitterId.length() > 0) {
                Intent intent = new Intent(this.adapter.activity, CircleGoodsReleaseActivity.class);
                intent.putExtra("twitter_id", twitterId);
                this.adapter.activity.startActivity(intent);
            }

        }
    }
}
