package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

/**
 * Maps the keys login, logintitle and url; login is read as an int.
 */
public class LoginConfig {

    @JsonField(name = "login")
    public int loginFlag;

    @JsonField(name = "logintitle")
    public String loginTitle;

    @JsonField(name = "url")
    public String url;
}
