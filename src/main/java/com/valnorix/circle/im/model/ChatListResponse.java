/*
 * Gson mapping for a page of recent chat sessions, where data holds an is_last flag and the
 * session list. Each session carries the peer's profile fields, an unread count and its last
 * message. Sessions sort newest first by that message's timestamp.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatListResponse {

    @SerializedName("data")
    public ChatListData data;
    public static class ChatListData {
        @SerializedName("is_last")
        public int isLast;

        @SerializedName("datas")
        public List<ChatSessionItem> datas;
    }

    public static class ChatSessionItem implements Comparable {
        @SerializedName("uid")
        public String uid;

        @SerializedName("status")
        public int status;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("avatar_b")
        public String avatarBig;

        @SerializedName("utype")
        public String utype;

        @SerializedName("msg_num")
        public int msgNum;

        @SerializedName("icons")
        public ArrayList<ImUserListModel.ImageInfo> icons;


        /**
         * Read through getLastMessage, which replaces a missing msg object with an empty one.
         */
        @SerializedName("msg")
        private MessageDetail lastMessage;

        /**
         * Creates and keeps an empty MessageDetail when msg was absent. Its timestamp is then 0
         * and its strings are null.
         */
        public MessageDetail getLastMessage() {
            if (lastMessage == null) {
                lastMessage = new MessageDetail();
            }
            return lastMessage;
        }

        public String getAvatarUrl(){
            return avatarBig;
        }

        /**
         * Sorts by descending timestamp: 200 against 100 gives -1, so the newer session comes
         * first. A session without a message (timestamp 0) sorts after any session with a positive
         * timestamp.
         */
        public int compareByMsgTime(ChatSessionItem another) {
            return this.getLastMessage().timestamp > another.getLastMessage().timestamp ? -1 : (this.getLastMessage().timestamp == another.getLastMessage().timestamp ? 0 : 1);
        }

        @Override
        public int compareTo(Object another) {
            // The argument must be a ChatSessionItem; any other type throws ClassCastException.
            return compareByMsgTime((ChatSessionItem) another);
        }
    }

    public static class MessageDetail {
        @SerializedName("msg")
        public String msg;

        @SerializedName("ctime")
        public String ctime;

        @SerializedName("timestamp")
        public long timestamp;

        @SerializedName("type")
        public String type;
    }
}
