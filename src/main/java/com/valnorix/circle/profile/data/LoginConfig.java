/*
 * Gson model of login settings: an int login flag, a title and a URL.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

public class LoginConfig {

    @SerializedName("login")
    public int loginFlag;

    @SerializedName("logintitle")
    public String loginTitle;

    @SerializedName("url")
    public String url;
}
