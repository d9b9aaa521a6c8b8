/*
 * Carries like changes made on the message detail screen back to the feed row that opened it. Each
 * callback sets the message's likeStatus, moves countLike by one, and redraws the count text and
 * icon held by the MessageDetailClickListener.
 */
package com.valnorix.circle.weiquan.adapter;

import com.valnorix.circle.R;
import com.valnorix.circle.weiquan.activity.CircleMsgDetailActivity;

class DetailLikeStatusListener implements CircleMsgDetailActivity.LikeStatusListener {
    final MessageDetailClickListener clickListener;

    DetailLikeStatusListener(MessageDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onUnliked() {
        // Setting 0 matches LikeClickListener's test, so the next tap on the row likes again. For
        // example, 3 likes become 2.
        this.clickListener.message.likeStatus = 0;
        --this.clickListener.message.countLike;
        this.clickListener.likeText.setText(String.valueOf(this.clickListener.message.countLike));
        this.clickListener.likeIcon.setImageResource(R.drawable.group_talk_like2);
    }

    @Override
    public void onLiked() {
        this.clickListener.message.likeStatus = 1;
        ++this.clickListener.message.countLike;
        this.clickListener.likeText.setText(String.valueOf(this.clickListener.message.countLike));
        this.clickListener.likeIcon.setImageResource(R.drawable.group_talk_like3);
    }
}
