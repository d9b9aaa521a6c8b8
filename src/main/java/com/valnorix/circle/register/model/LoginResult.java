/*
 * Holds a login reply with the user's id, nickname and avatar, plus an error code and error key,
 * and turns known error keys into user-facing Chinese messages.
 */
package com.valnorix.circle.register.model;

import com.google.gson.annotations.SerializedName;

public class LoginResult {


    public class UserInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;

    }

    @SerializedName("user")
    public UserInfo user;

    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("error")
    public String error;

    /**
     * Falls back to the generic retry message when error is null or unrecognised; putting the
     * constant first in equals keeps a null error from throwing.
     */
    public String getErrorMessage() {
        String eMsg = "出错啦！请稍后再试。";
        if ("invalid_username_password".equals(error)) {
            eMsg = "用户名或密码有误，请重新输入";
        } else if ("invalid_mobile_password".equals(error)) {
            eMsg = "手机号或密码有误，请重新输入";
        } else if ("permission_denied".equals(error)) {
            eMsg = "你的账号存在异常行为，请登录网站查看";
        }
        return eMsg;
    }
}
