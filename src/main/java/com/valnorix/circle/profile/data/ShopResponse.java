/*
 * Gson model of a shop response: a result string under key r, and a data object that combines the
 * shop's details, a list of circles, a user's info and a mobile number. Nested classes follow the
 * JSON nesting, and SerializedName maps short or prefixed keys to readable field names.
 */
package com.valnorix.circle.profile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopResponse {

    /**
     * The JSON key r is mapped to result; this class does not interpret its value.
     */
    @SerializedName("r")
    public String result;

    @SerializedName("data")
    public ShopData data;

    public class ShopData {
        @SerializedName("shop_info")
        public ShopInfo shopInfo;

        @SerializedName("circle_infos")
        public List<CircleInfo> circleInfos;
        @SerializedName("user_info")
        public UserInfo userInfo;

        @SerializedName("user_mobile")
        public String userMobile;
    }

    public class UserInfo {
        /**
         * can_open_circle is kept as a string; Gson does not convert it to a boolean here.
         */
        @SerializedName("can_open_circle")
        public String canOpenCircle;

        @SerializedName("open_circle_message")
        public String openCircleMessage;

        /**
         * The JSON key avatar_a fills avatarUrl.
         */
        @SerializedName("avatar_a")
        public String avatarUrl;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("user_id")
        public String userId;
    }

    public class ShopInfo {
        @SerializedName("partner_weixin")
        public String partnerWeixin;

        @SerializedName("shop_desc")
        public String shopDesc;

        @SerializedName("shop_id")
        public String shopId;

        @SerializedName("shop_nick")
        public String shopNick;
    }

    public class CircleInfo {
        @SerializedName("img")
        public String img;

        /**
         * img_l is a separate key from img and fills imgLarge.
         */
        @SerializedName("img_l")
        public String imgLarge;

        @SerializedName("name")
        public String name;

        /**
         * The circle id is held as a string, not a number.
         */
        @SerializedName("id")
        public String circleId;

        @SerializedName("description")
        public String description;
    }
}
