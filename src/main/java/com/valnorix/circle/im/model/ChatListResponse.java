package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of recent chat sessions. isLast set to 1 marks the final page.
 */
public class ChatListResponse {

    @JsonField(name = "data")
    public ChatListData data;
    public static class ChatListData {
        @JsonField(name = "is_last")
        public int isLast;

        @JsonField(name = "datas")
        public List<ChatSessionItem> datas;
    }

    public static class ChatSessionItem implements Comparable {
        @JsonField(name = "uid")
        public String uid;

        @JsonField(name = "status")
        public int status;

        @JsonField(name = "nickname")
        public String nickname;

        @JsonField(name = "avatar_b")
        public String avatarBig;

        @JsonField(name = "utype")
        public String utype;

        @JsonField(name = "msg_num")
        public int msgNum;

        @JsonField(name = "icons")
        public ArrayList<ImUserListModel.ImageInfo> icons;


        /**
         * Private so callers go through getLastMessage, which never returns null.
         */
        @JsonField(name = "msg")
        private MessageDetail lastMessage;

        /**
         * Creates and keeps an empty MessageDetail when none was parsed, so a missing message
         * counts as timestamp 0.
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
         * Newest message first, e.g. 50 sorts before 0, so sessions without a message go after
         * those with one.
         */
        public int compareByMsgTime(ChatSessionItem another) {
            return this.getLastMessage().timestamp > another.getLastMessage().timestamp ? -1 : (this.getLastMessage().timestamp == another.getLastMessage().timestamp ? 0 : 1);
        }

        @Override
        public int compareTo(Object another) {
            return compareByMsgTime((ChatSessionItem) another);
        }
    }

    public static class MessageDetail {
        @JsonField(name = "msg")
        public String msg;

        @JsonField(name = "ctime")
        public String ctime;

        @JsonField(name = "timestamp")
        public long timestamp;

        @JsonField(name = "type")
        public String type;
    }
}
