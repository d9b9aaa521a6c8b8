package com.valnorix.circle.weiquan.model;

import android.text.TextUtils;

import com.valnorix.json.annotation.JsonField;

/**
 * Desc: 用户信息
 */
public class UserProfile {

    @JsonField(name = "avatar_a")
    public String avatarA;

    @JsonField(name = "avatar_b")
    public String avatarB;

    @JsonField(name = "avatar_c")
    public String avatarC;

    @JsonField(name = "nickname")
    public String nickname;

    @JsonField(name = "user_id")
    public String userId;

    /**
     * Returns the first of avatarA, avatarB, avatarC that is neither null nor empty; if none,
     * avatarC as is.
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
