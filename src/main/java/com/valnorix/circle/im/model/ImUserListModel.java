package com.valnorix.circle.im.model;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

/**
 * One page of users with the "is_last" and "next_id" paging fields.
 */
public class ImUserListModel {
    @JsonField(name = "data")
    public UserPage data;

    public static class UserPage {
        @JsonField(name = "datas")
        public List<UserItem> datas;
        @JsonField(name = "is_last")
        public int isLast;
        @JsonField(name = "next_id")
        public int nextId;
    }

    /**
     * Replies may fill uid instead of userId. GroupItem.addUsers copies uid and avatarBig over
     * when userId is null.
     */
    public static class UserItem {
        @JsonField(name = "uid")
        public String uid;
        @JsonField(name = "user_id")
        public String userId;
        @JsonField(name = "nickname")
        public String nickname;
        @JsonField(name = "avatar")
        public String avatar;
        @JsonField(name = "icons")
        public List<ImageInfo> icons;
        @JsonField(name = "star")
        public int star;
        @JsonField(name = "avatar_b")
        public String avatarBig;
        @JsonField(name = "utype")
        public String utype;
        @JsonField(name = "status")
        public int status;
        @JsonField(name = "in_black")
        public int inBlack;
    }

    /**
     * Image URL with its width and height.
     */
    public static class ImageInfo {

        @JsonField(name = "img_url")
        public String imgUrl;
        @JsonField(name = "img_width")
        public int imgWidth;
        @JsonField(name = "img_height")
        public int imgHeight;

        public ImageInfo() {
        }
    }
}
