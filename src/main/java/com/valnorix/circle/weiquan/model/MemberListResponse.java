/*
 * Gson model for a circle member reply: a result string under key r and a list of members. Each
 * member has one avatar, a nickname, a type and a user id, all strings.
 */
package com.valnorix.circle.weiquan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Desc: 圈成员
 */
public class MemberListResponse {

    @SerializedName("r")
    public String result;

    @SerializedName("data")
    public List<MemberInfo> data;

    public static class MemberInfo {

        @SerializedName("avatar_a")
        public String avatarA;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("type")
        public String type;
        @SerializedName("user_id")
        public String userId;
    }
}
