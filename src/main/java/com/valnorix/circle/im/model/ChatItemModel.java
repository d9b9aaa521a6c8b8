package com.valnorix.circle.im.model;

import com.valnorix.circle.im.TalkCache;

/**
 * Model of one chat row. status defaults to -1 and selected to false.
 */
public class ChatItemModel {

    public String toId;
    public String nickname;
    public String avatar;

    public String lastMessage;
    public String lastTime;
    public String id;

    public boolean selected = false;

    public int status = -1;
    public int unreadCount;
    public int type;
    public long timestamp;

    public ImMessageModel.ImMessageData.ChatMessage.ChatPicture goodsDetail;
    public ImMessageModel.ImMessageData.GoodsInfo goodsInfo;

    /**
     * Looks up the cached friend for toId on every call. Nothing is stored in this object.
     */
    public ImMessageModel.ImMessageData.FriendInfoList.FriendInfo getFriend() {
        return TalkCache.get(toId);
    }
}
