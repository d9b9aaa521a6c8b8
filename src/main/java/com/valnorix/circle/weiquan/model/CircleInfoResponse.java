package com.valnorix.circle.weiquan.model;

import android.text.TextUtils;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * Desc: 圈信息
 */
public class CircleInfoResponse implements Serializable {

    @JsonField(name = "error_code")
    public int errorCode;

    @JsonField(name = "data")
    public CircleInfo data;

    /**
     * Implements Serializable, so every nested field type must too, or serializing a CircleInfo
     * fails; all shown ones do.
     */
    public static class CircleInfo implements Serializable {

        @JsonField(name = "id")
        public String id;

        @JsonField(name = "shop_id")
        public int shopId;

        @JsonField(name = "admin_id")
        public int adminId;

        @JsonField(name = "name")
        public String name;

        @JsonField(name = "description")
        public String description;

        @JsonField(name = "img")
        public String img;

        /**
         * The JSON key is spelled hightlight_num; keep the key string as is or the count stays 0.
         */
        @JsonField(name = "hightlight_num")
        public int highlightNum;

        @JsonField(name = "member_num")
        public int memberNum;

        @JsonField(name = "member_max")
        public int memberMax;

        @JsonField(name = "admin")
        public CircleAdmin admin;

        @JsonField(name = "notices")
        public List<CircleNotice> notices;

        @JsonField(name = "no_member_tips")
        public String noMemberTips;

        @JsonField(name = "notice")
        public String notice;

        @JsonField(name = "join_checking")
        public int joinChecking; //入圈时是否需要审核

        @JsonField(name = "new_apply_num")
        public int newApplyNum;

        @JsonField(name = "apply_status")
        public int applyStatus; //1: 已申请入圈，等待审核

        @JsonField(name = "push_status")
        public int pushStatus;

        @JsonField(name = "member_type")
        public int memberType;

        @JsonField(name = "current_user_powers")
        public CirclePowers currentUserPowers;

        @JsonField(name = "show_md_entrance")
        public int showMdEntrance; //是否显示导购台配置入口

        /**
         * Rights of the current user, each sent as an int flag rather than a boolean.
         */
        public static class CirclePowers implements Serializable {

            @JsonField(name = "canUpdateCircle")
            public int canUpdateCircle;

            /**
             * The key is spelled canHightLight; it must match the server exactly.
             */
            @JsonField(name = "canHightLight")
            public int canHighlight;

            @JsonField(name = "canCopy")
            public int canCopy;

            @JsonField(name = "canDeleteMessage")
            public int canDeleteMessage;

            @JsonField(name = "canCreateGoods")
            public int canCreateGoods;

            @JsonField(name = "canSendGoods")
            public int canSendGoods;
        }

        public static class CircleAdmin implements Serializable {

            /**
             * Avatar keys are private; read them through getAvatar.
             */
            @JsonField(name = "avatar_a")
            private String avatarA;

            @JsonField(name = "avatar_b")
            private String avatarB;

            @JsonField(name = "avatar_c")
            private String avatarC;

            @JsonField(name = "nickname")
            public String nickname;

            /**
             * Returns the first of avatarA, avatarB, avatarC that is neither null nor empty. If
             * all are, avatarC comes back as is, so the result may be null or empty.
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

            @JsonField(name = "content")
            public String content;
        }
    }
}
