/*
 * Holds one circle member's avatar URL, nickname and id, plus a public selection flag. It builds
 * lists of members from a JSON object whose data key holds an array of member objects.
 */
package com.valnorix.circle.profile.data;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.valnorix.circle.util.JsonUtil;

import java.util.ArrayList;

public class CircleUser {
    private String avatarUrl;
    private String nickname;
    private String userId;


    public boolean selected;
    private boolean loaded = false;

    public CircleUser() {

    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * Returns null for null input, and an empty list when data is missing or is not an array.
     */
    public static ArrayList<CircleUser> parseList(JSONObject array) {
        if (array == null) {
            return null;
        } else {
            ArrayList<CircleUser> list = new ArrayList<>();
            JSONArray data = JsonUtil.getArray(array, "data");
            if (data != null) {
                // Each array entry becomes one CircleUser built from the nickname, user_id and
                // avatar_url keys.
                for (int i = 0; i < data.size(); i++) {
                    // Each entry must be a JSONObject, or this cast throws.
                    JSONObject json = (JSONObject) data.get(i);
                    // Null entries are skipped, so the list can be shorter than the array: an
                    // array of a, null, b yields two users.
                    if (json != null) {
                        CircleUser user = new CircleUser();
                        user.setNickname(JsonUtil.getString(json, "nickname"));
                        user.setUserId(JsonUtil.getString(json, "user_id"));
                        user.setAvatarUrl(JsonUtil.getString(json, "avatar_url"));
                        list.add(user);
                    }
                }
            }
            return list;
        }
    }

}
