/*
 * Gson model for the circle info reply: an error code plus a CircleInfo that holds the circle's
 * ids, name, image, counts, admin, notices, membership state and the current user's powers. Every
 * nested type is a plain Serializable holder, so the whole tree can go into a Bundle or Intent as
 * one Serializable. CircleAdmin is the only type with logic: it picks the first non-empty of three
 * avatar fields. Int keys missing from the JSON stay 0 after parsing, and object or list keys stay
 * null.
 */
package com.valnorix.circle.weiquan.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Desc: 圈信息
 */
public class CircleInfoResponse implements Serializable {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("data")
    public CircleInfo data;

    public static class CircleInfo implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("shop_id")
        public int shopId;

        @SerializedName("admin_id")
        public int adminId;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("img")
        public String img;

        /**
         * The JSON key is spelled hightlight_num while the Java name is not, so a rename must
         * change only the field and keep the annotation string.
         */
        @SerializedName("hightlight_num")
        public int highlightNum;

        @SerializedName("member_num")
        public int memberNum;

        @SerializedName("member_max")
        public int memberMax;

        @SerializedName("admin")
        public CircleAdmin admin;

        /**
         * A list read from the notices key, separate from the single notice string below; either
         * may be null when its key is absent.
         */
        @SerializedName("notices")
        public List<CircleNotice> notices;

        @SerializedName("no_member_tips")
        public String noMemberTips;

        @SerializedName("notice")
        public String notice;

        @SerializedName("join_checking")
        public int joinChecking; //入圈时是否需要审核

        @SerializedName("new_apply_num")
        public int newApplyNum;

        /**
         * An int, so a missing key reads as 0, which differs from the value 1 described here.
         */
        @SerializedName("apply_status")
        public int applyStatus; //1: 已申请入圈，等待审核

        @SerializedName("push_status")
        public int pushStatus;

        @SerializedName("member_type")
        public int memberType;

        /**
         * Null when the key is absent, so callers must check it before reading any power.
         */
        @SerializedName("current_user_powers")
        public CirclePowers currentUserPowers;

        @SerializedName("show_md_entrance")
        public int showMdEntrance; //是否显示导购台配置入口

        /**
         * Each power is kept as the raw int sent, not a boolean, so callers compare numbers such
         * as 0 and 1 themselves.
         */
        public static class CirclePowers implements Serializable {

            @SerializedName("canUpdateCircle")
            public int canUpdateCircle;

            /**
             * The key canHightLight must keep its spelling for Gson to match it.
             */
            @SerializedName("canHightLight")
            public int canHighlight;

            @SerializedName("canCopy")
            public int canCopy;

            @SerializedName("canDeleteMessage")
            public int canDeleteMessage;

            @SerializedName("canCreateGoods")
            public int canCreateGoods;

            @SerializedName("canSendGoods")
            public int canSendGoods;
        }

        public static class CircleAdmin implements Serializable {

            /**
             * Private, so outside code reaches the three avatar fields only through getAvatar.
             */
            @SerializedName("avatar_a")
            private String avatarA;

            @SerializedName("avatar_b")
            private String avatarB;

            @SerializedName("avatar_c")
            private String avatarC;

            @SerializedName("nickname")
            public String nickname;

            /**
             * Returns avatarA if it is non-empty, else avatarB, else avatarC. TextUtils.isEmpty
             * treats null and "" alike, so avatarA="" with avatarB="b.jpg" gives "b.jpg". If all
             * three are empty, the result is whatever avatarC holds, possibly null or "".
             */
            public String getAvatar() {
                String avatar = avatarA;
                if(TextUtils.isEmpty(avatar)) {
                    avatar = avatarB;
                }
                if(TextUtils.isEmpty(avatar)) {
                    avatar = avatarC;
                }
                return avatar;
            }
        }

        public static class CircleNotice implements Serializable {

            @SerializedName("content")
            public String content;
        }
    }
}
