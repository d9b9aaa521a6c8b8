package com.valnorix.circle.im.model;

import com.valnorix.circle.im.TalkCache;

/**
 * Model of one chat row. status defaults to -1 and showTime to false.
 */
public class ChatItemModel {

    public String fromId;
    public String text;
    public String toId;

    public String timeLabel;
    public String kind;
    public String id;

    public boolean showTime = false;

    public int status = -1;
    public int sendState;
    public int msgId;
    public long timestamp;

    public ImMessageModel.ImMessageData.ChatMessage.ChatPicture picture;
    public ImMessageModel.ImMessageData.GoodsInfo goodsInfo;

    /**
     * Looks up the cached friend for fromId on every call. Nothing is stored in this object.
     */
    public ImMessageModel.ImMessageData.FriendInfoList.FriendInfo getFriend() {
        return TalkCache.get(fromId);
    }
}
