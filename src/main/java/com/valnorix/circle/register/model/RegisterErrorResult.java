/*
 * Extends the login reply model to map registration error keys onto user-facing messages, and
 * nests an envelope type for error replies whose data holds a numeric code and a message.
 */
package com.valnorix.circle.register.model;

import com.google.gson.annotations.SerializedName;

public class RegisterErrorResult extends LoginResult {
    public static class ErrorEnvelope {
        @SerializedName("data")
        public ErrorDetail error;
        /**
         * ErrorDetail is a non-static inner class, so each instance belongs to an enclosing
         * ErrorEnvelope.
         */
        public class ErrorDetail {
            @SerializedName("code")
            public int code;
            @SerializedName("message")
            public String message;
        }
    }

    @Override
    public String getErrorMessage() {
        String errmsg = "注册失败";
        if("nickname_not_available".equals(error)) {
            errmsg = "昵称已被使用";
        } else if("invalid_nickname".equals(error)) {
            errmsg = "昵称包含非法字符，请修改后注册";
        } else if("too_short_password".equals(error)) {
            errmsg = "请输入6位以上密码";
        } else if("captcha_timeout".equals(error)) {
            errmsg = "验证码已失效，请重新获取";
        } else if("captcha_error".equals(error)) {
            errmsg = "验证码输入有误";
        } else if("email_not_available".equals(error)) {
            errmsg = "邮箱不可用";
        } else if("invalid_password".equals(error)) {
            errmsg = "请输入6-32位密码";
        } else if("mobile_already_active".equals(error)) {
            errmsg = "手机号已经注册或绑定帐号";
        } else if("invalid_mobile_format".equals(error)) {
            errmsg = "请输入正确的11位手机号";
        } else if("bound_to_another_account".equals(error)) {
            errmsg = "手机号已经注册或绑定帐号";
        } else if("register_failed".equals(error)) {
            errmsg = "注册失败";
        } else {
            errmsg = error;
        }
        return errmsg;
    }
}
