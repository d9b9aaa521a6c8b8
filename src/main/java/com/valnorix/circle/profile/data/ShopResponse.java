package com.valnorix.circle.profile.data;

import com.valnorix.json.annotation.JsonField;

import java.util.List;

public class ShopResponse {

    /**
     * The short key r maps to result and is kept as a string.
     */
    @JsonField(name = "r")
    public String result;

    @JsonField(name = "data")
    public ShopData data;

    /**
     * These classes are inner, so each instance needs an enclosing ShopResponse.
     */
    public class ShopData {
        @JsonField(name = "shop_info")
        public ShopInfo shopInfo;

        @JsonField(name = "circle_infos")
        public List<CircleInfo> circleInfos;
        @JsonField(name = "user_info")
        public UserInfo userInfo;

        @JsonField(name = "user_mobile")
        public String userMobile;
    }

    public class UserInfo {
        /**
         * can_open_circle is read as a string, not a boolean.
         */
        @JsonField(name = "can_open_circle")
        public String canOpenCircle;

        @JsonField(name = "open_circle_message")
        public String openCircleMessage;

        /**
         * The key avatar_a fills avatarUrl.
         */
        @JsonField(name = "avatar_a")
        public String avatarUrl;

        @JsonField(name = "nickname")
        public String nickname;

        @JsonField(name = "user_id")
        public String userId;
    }

    public class ShopInfo {
        @JsonField(name = "partner_weixin")
        public String partnerWeixin;

        @JsonField(name = "shop_desc")
        public String shopDesc;

        @JsonField(name = "shop_id")
        public String shopId;

        @JsonField(name = "shop_nick")
        public String shopNick;
    }

    public class CircleInfo {
        @JsonField(name = "img")
        public String img;

        /**
         * The key img_l fills imgLarge, separate from img.
         */
        @JsonField(name = "img_l")
        public String imgLarge;

        @JsonField(name = "name")
        public String name;

        @JsonField(name = "id")
        public String circleId;

        @JsonField(name = "description")
        public String description;
    }
}
