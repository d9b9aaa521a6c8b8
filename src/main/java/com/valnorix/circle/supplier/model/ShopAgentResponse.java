/*
 * Gson and Java-serializable model of an agent listing, where "data" wraps a totals block of
 * counters and a list of agent shops. Totals carry a search count, counts under the keys level0
 * through level3, and overall agent and attention counts. Each shop entry carries its id, avatar,
 * nickname, agent level, and goods and order counts.
 */
package com.valnorix.circle.supplier.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopAgentResponse implements Serializable{
    @SerializedName("data")
    public AgentData data;

    public static class AgentTotals implements Serializable {
        /**
         * All counters are ints, so a key missing from the JSON leaves 0 rather than null, and a
         * zero cannot be told apart from an absent value.
         */
        @SerializedName("search_total")
        public int searchTotal;

        @SerializedName("level0")
        public int level0Count;

        @SerializedName("level1")
        public int level1Count;

        @SerializedName("level2")
        public int level2Count;

        @SerializedName("level3")
        public int level3Count;

        /**
         * 总代理数
         */
        @SerializedName("agent")
        public int agentCount;

        /**
         * 总关注数
         */
        @SerializedName("attention")
        public int attentionCount;


    }

    public static class AgentShop implements Serializable {
        /**
         * 店铺ID
         */
        @SerializedName("shop_id")
        public String shopId;

        /**
         * 店主头像
         */
        @SerializedName("shop_face_img")
        public String shopFaceImg;

        /**
         * 店铺昵称
         */
        @SerializedName("shop_nick")
        public String shopNick;

        /**
         * 代理等级
         */
        @SerializedName("agent_level")
        public int agentLevel;

        /**
         * 商品数量
         */
        @SerializedName("goods_num")
        public int goodsNum;

        /**
         * 订单数
         */
        @SerializedName("order_num")
        public int orderNum;
    }

    public static class AgentData implements Serializable {
        /**
         * totals and list are siblings under data and are parsed independently, so either one may
         * be null while the other is filled.
         */
        @SerializedName("totals")
        public AgentTotals totals;
        @SerializedName("list")
        public List<AgentShop> items;
    }
}
