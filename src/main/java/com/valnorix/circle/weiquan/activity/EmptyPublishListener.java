/*
 * No-op implementation of MessagePoller.MessageListener. The publish listeners here extend it and
 * override only onSendResult.
 */
package com.valnorix.circle.weiquan.activity;

import java.util.List;

import com.valnorix.circle.weiquan.model.FeedResponse;

public class EmptyPublishListener implements MessagePoller.MessageListener {

    @Override
    public void onNewMessages(List<FeedResponse.FeedMessage> messageList) {

    }

    @Override
    public void onHistoryLoaded(List<FeedResponse.FeedMessage> messageList, String msg) {

    }

    @Override
    public void onSendResult(int published, FeedResponse.FeedMessage message, String content) {

    }
}
