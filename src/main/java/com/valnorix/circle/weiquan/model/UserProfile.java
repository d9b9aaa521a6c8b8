/*
 * Gson model for a user: three avatar fields, a nickname and a user id. getAvatar picks the first
 * non-empty avatar.
 */
package com.valnorix.circle.weiquan.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Desc: 用户信息
 */
public class UserProfile {

    @SerializedName("avatar_a")
    public String avatarA;

    @SerializedName("avatar_b")
    public String avatarB;

    @SerializedName("avatar_c")
    public String avatarC;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("user_id")
    public String userId;

    /**
     * Checks A, then B, then C with TextUtils.isEmpty; avatarA=null with avatarB="" returns
     * avatarC as stored.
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
