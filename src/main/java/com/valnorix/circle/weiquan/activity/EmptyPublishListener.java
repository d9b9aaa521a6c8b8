package com.valnorix.circle.weiquan.activity;

import java.util.List;

import com.valnorix.circle.weiquan.model.FeedResponse;

/**
 * No-op MessageListener, so subclasses override only the callbacks they use.
 */
public class EmptyPublishListener implements MessagePoller.MessageListener {

    @Override
    public void onListLoaded(List<FeedResponse.FeedMessage> messageList) {

    }

    @Override
    public void onListError(List<FeedResponse.FeedMessage> messageList, String msg) {

    }

    @Override
    public void onPublishState(int published, FeedResponse.FeedMessage message, String content) {

    }
}
