/*
 * Gson mapping for a user page under data, with the user list, an is_last flag and a next_id
 * cursor. A user may carry its id as uid or user_id and its avatar as avatar or avatar_b. When
 * user_id is absent, GroupItem.addUsers fills userId and avatar from the other fields.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImUserListModel {
    @SerializedName("data")
    public UserPage data;

    public static class UserPage {
        @SerializedName("datas")
        public List<UserItem> datas;
        @SerializedName("is_last")
        public int isLast;
        @SerializedName("next_id")
        public int nextId;
    }

    public static class UserItem {
        @SerializedName("uid")
        public String uid;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("icons")
        public List<ImageInfo> icons;
        @SerializedName("star")
        public int star;
        @SerializedName("avatar_b")
        public String avatarBig;
        @SerializedName("utype")
        public String utype;
        @SerializedName("status")
        public int status;
        @SerializedName("in_black")
        public int inBlack;
    }

    /**
     * An image entry with url, width and height; the explicit constructor sets nothing.
     */
    public static class ImageInfo {

        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("img_width")
        public int imgWidth;
        @SerializedName("img_height")
        public int imgHeight;

        public ImageInfo() {
        }
    }
}
