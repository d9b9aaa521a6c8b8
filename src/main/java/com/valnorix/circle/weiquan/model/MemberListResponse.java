package com.valnorix.circle.weiquan.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * Desc: 圈成员
 */
public class MemberListResponse {

    @JsonField(name = "r")
    public String result;

    @JsonField(name = "data")
    public List<MemberInfo> data;

    public static class MemberInfo {

        /**
         * Only avatar_a is mapped here, unlike UserProfile, which falls back through three avatar
         * keys.
         */
        @JsonField(name = "avatar_a")
        public String avatarA;
        @JsonField(name = "nickname")
        public String nickname;
        @JsonField(name = "type")
        public String type;
        @JsonField(name = "user_id")
        public String userId;
    }
}
