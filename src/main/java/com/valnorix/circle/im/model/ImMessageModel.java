package com.valnorix.circle.im.model;

import android.text.TextUtils;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Envelope holding an event name and a data object. ImMessageData has fields for several reply
 * kinds, and only those present in the reply are set.
 */
public class ImMessageModel {
    @JsonField(name = "event")
    public String event;

    @JsonField(name = "data")
    public ImMessageData data;

    public static class ImMessageData {
        @JsonField(name = "error_code")
        public int errorCode;

        @JsonField(name = "message")
        public String message;

        @JsonField(name = "fromid")
        public String fromId;

        /**
         * status holds the object directly, while userStatus wraps the same type under another
         * "data".
         */
        @JsonField(name = "status")
        public UserStatusWrap.UserStatus status;

        @JsonField(name = "title")
        public String title;

        @JsonField(name = "msg")
        public String msg;

        @JsonField(name = "messageList")
        public MessageListWrap messageList;

        @JsonField(name = "userStatus")
        public UserStatusWrap userStatus;

        /**
         * Messages may arrive directly under "data" or nested inside messageList.
         */
        @JsonField(name = "data")
        public List<ChatMessage> data;


        public static class UserStatusWrap {

            public static class UserStatus {
                @JsonField(name = "status")
                public int status;

                @JsonField(name = "status_des")
                public String statusDes;
            }

            @JsonField(name = "data")
            public UserStatus data;
        }

        public static class MessageListWrap{
            @JsonField(name = "data")
            public List<ChatMessage> messages;
        }

        public static class ChatMessage {
            @JsonField(name = "requestId")
            public String requestId;

            @JsonField(name = "chatfrom")
            public String chatFrom;

            @JsonField(name = "chatto")
            public String chatTo;

            /**
             * msgId is numeric, unlike the string ids elsewhere in this model.
             */
            @JsonField(name = "msg_id")
            public int msgId;

            @JsonField(name = "msg")
            public String msg;

            /**
             * ctime is kept as text, and timestamp is the numeric time.
             */
            @JsonField(name = "ctime")
            public String ctime;

            @JsonField(name = "timestamp")
            public long timestamp;

            @JsonField(name = "type")
            public String type;
            @JsonField(name = "picInfo")
            public List<ChatPicture> picInfo;

            /**
             * Serializable. localPath and size have no JsonField and are set only in code.
             */
            public static class ChatPicture implements Serializable {

                @JsonField(name = "o_pic_url")
                public String originalUrl;

                @JsonField(name = "pic_url")
                public String url;

                @JsonField(name = "picid")
                public String picId;

                /**
                 * The picture id may come under any of three keys. The two private ones are read
                 * only through getPicId.
                 */
                @JsonField(name = "pic_id")
                private String picIdAlt;

                @JsonField(name = "picture_id")
                private String pictureId;

                public int size;

                /**
                 * Returns the first non-empty of picid, pic_id and picture_id, or "" when all
                 * three are empty, so it never returns null.
                 */
                public String getPicId() {
                    return TextUtils.isEmpty(picId) ? (TextUtils.isEmpty
                            (picIdAlt) ? TextUtils.isEmpty(pictureId) ? "" : pictureId : picIdAlt) : picId;
                }

                public String localPath;
            }
        }

        /**
         * Prices are kept as strings.
         */
        public static class GoodsInfo {
            @JsonField(name = "twitter_id")
            public String twitterId;

            @JsonField(name = "goods_price")
            public String price;

            @JsonField(name = "basic_price")
            public String basicPrice;

            @JsonField(name = "goods_img")
            public String img;

            @JsonField(name = "goods_title")
            public String title;

            @JsonField(name = "url")
            public String url;

        }

        /**
         * One row of the recent chat list with its last message. msgNum is the "msg_num" count.
         */
        public static class RecentChatItem {
            @JsonField(name = "last_msg")
            public ChatMessage lastMsg;
            @JsonField(name = "status")
            public int status;
            @JsonField(name = "nickname")
            public String nickname;
            @JsonField(name = "avatar_b")
            public String avatarBig;
            @JsonField(name = "uid")
            public String uid;
            @JsonField(name = "icons")
            public ArrayList<ImUserListModel.ImageInfo> icons;
            @JsonField(name = "utype")
            public String utype;
            @JsonField(name = "msg_num")
            public int msgNum;
        }

        public static class FriendInfoList {

            @JsonField(name = "data")
            public List<FriendInfo> friends;

            public static class FriendInfo {
                @JsonField(name = "status")
                public int status;

                @JsonField(name = "status_des")
                public String statusDes;

                @JsonField(name = "nickname")
                public String nickname;
                @JsonField(name = "avatar_b")
                public String avatarBig;
                @JsonField(name = "avatar")
                public String avatar;
                /**
                 * "user_id" is stored in the field named uid.
                 */
                @JsonField(name = "user_id")
                public String uid;
                @JsonField(name = "utype")
                public String utype;
                @JsonField(name = "icons")
                public ArrayList<ImUserListModel.ImageInfo> icons;

                /**
                 * When avatarBig is null or empty, the small avatar is copied into avatarBig and
                 * returned.
                 */
                public String getAvatarUrl() {
                    if (avatarBig == null || TextUtils.isEmpty(avatarBig))
                        avatarBig = avatar;
                    return avatarBig;
                }

            }


        }

        /**
         * Reply naming only a "toid".
         */
        public static class ToIdModel {
            @JsonField(name = "toid")
            public String toId;
        }


    }
}
