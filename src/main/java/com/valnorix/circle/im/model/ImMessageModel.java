/*
 * Gson mapping for an envelope tagged by an event string, whose data object holds many optional
 * parts. These include an error code and message, a sender id, user status, title and msg text,
 * and chat messages either directly in data or wrapped in messageList. Nested types also model
 * single chat messages with pictures, goods cards, recent chat rows, friend profiles and a target
 * id. Which parts are filled depends on the reply.
 */
package com.valnorix.circle.im.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImMessageModel {
    @SerializedName("event")
    public String event;

    @SerializedName("data")
    public ImMessageData data;

    public static class ImMessageData {
        @SerializedName("error_code")
        public int errorCode;

        @SerializedName("message")
        public String message;

        @SerializedName("fromid")
        public String fromId;

        /**
         * The same UserStatus shape can also arrive one level deeper, as userStatus.data.
         */
        @SerializedName("status")
        public UserStatusWrap.UserStatus status;

        @SerializedName("title")
        public String title;

        @SerializedName("msg")
        public String msg;

        /**
         * Adds one more data level, so the list is read from messageList.data.
         */
        @SerializedName("messageList")
        public MessageListWrap messageList;

        @SerializedName("userStatus")
        public UserStatusWrap userStatus;

        @SerializedName("data")
        public List<ChatMessage> data;


        public static class UserStatusWrap {

            public static class UserStatus {
                @SerializedName("status")
                public int status;

                @SerializedName("status_des")
                public String statusDes;
            }

            @SerializedName("data")
            public UserStatus data;
        }

        public static class MessageListWrap{
            @SerializedName("data")
            public List<ChatMessage> messages;
        }

        /**
         * One chat message between the chatfrom and chatto ids. The send time is kept both as the
         * ctime string and as the numeric timestamp. A picture message lists its images in
         * picInfo.
         */
        public static class ChatMessage {
            @SerializedName("requestId")
            public String requestId;

            @SerializedName("chatfrom")
            public String chatFrom;

            @SerializedName("chatto")
            public String chatTo;

            @SerializedName("msg_id")
            public int msgId;

            @SerializedName("msg")
            public String msg;

            @SerializedName("ctime")
            public String ctime;

            @SerializedName("timestamp")
            public long timestamp;

            @SerializedName("type")
            public String type;
            @SerializedName("picInfo")
            public List<ChatPicture> picInfo;

            /**
             * Serializable. localPath and size have no SerializedName and are set only in code.
             */
            public static class ChatPicture implements Serializable {

                @SerializedName("o_pic_url")
                public String originalUrl;

                @SerializedName("pic_url")
                public String url;

                @SerializedName("picid")
                public String picId;

                /**
                 * pic_id and picture_id are private and are read only through getPicId.
                 */
                @SerializedName("pic_id")
                private String picIdAlt;

                @SerializedName("picture_id")
                private String pictureId;

                public int size;

                /**
                 * Returns the first non-empty value of picid, pic_id and picture_id, or an empty
                 * string, so it never returns null. For example, picid null, pic_id empty and
                 * picture_id "p9" give "p9".
                 */
                public String getPicId() {
                    return TextUtils.isEmpty(picId) ? (TextUtils.isEmpty
                            (picIdAlt) ? TextUtils.isEmpty(pictureId) ? "" : pictureId : picIdAlt) : picId;
                }

                public String localPath;
            }
        }

        /**
         * Goods card fields; both prices stay strings exactly as sent.
         */
        public static class GoodsInfo {
            @SerializedName("twitter_id")
            public String twitterId;

            @SerializedName("goods_price")
            public String price;

            @SerializedName("basic_price")
            public String basicPrice;

            @SerializedName("goods_img")
            public String img;

            @SerializedName("goods_title")
            public String title;

            @SerializedName("url")
            public String url;

        }

        /**
         * A recent conversation row with the peer's profile, the unread msg_num and the last
         * message as a full ChatMessage.
         */
        public static class RecentChatItem {
            @SerializedName("last_msg")
            public ChatMessage lastMsg;
            @SerializedName("status")
            public int status;
            @SerializedName("nickname")
            public String nickname;
            @SerializedName("avatar_b")
            public String avatarBig;
            @SerializedName("uid")
            public String uid;
            @SerializedName("icons")
            public ArrayList<ImUserListModel.ImageInfo> icons;
            @SerializedName("utype")
            public String utype;
            @SerializedName("msg_num")
            public int msgNum;
        }

        public static class FriendInfoList {

            @SerializedName("data")
            public List<FriendInfo> friends;

            public static class FriendInfo {
                @SerializedName("status")
                public int status;

                @SerializedName("status_des")
                public String statusDes;

                @SerializedName("nickname")
                public String nickname;
                @SerializedName("avatar_b")
                public String avatarBig;
                @SerializedName("avatar")
                public String avatar;
                /**
                 * Filled from the user_id key.
                 */
                @SerializedName("user_id")
                public String uid;
                @SerializedName("utype")
                public String utype;
                @SerializedName("icons")
                public ArrayList<ImUserListModel.ImageInfo> icons;

                /**
                 * When avatar_b is null or empty, copies avatar into avatarBig, so later calls
                 * return the stored fallback. The result is null if neither value was sent.
                 */
                public String getAvatarUrl() {
                    if (avatarBig == null || TextUtils.isEmpty(avatarBig))
                        avatarBig = avatar;
                    return avatarBig;
                }

            }


        }

        /**
         * Holds the single toid value.
         */
        public static class ToIdModel {
            @SerializedName("toid")
            public String toId;
        }


    }
}
