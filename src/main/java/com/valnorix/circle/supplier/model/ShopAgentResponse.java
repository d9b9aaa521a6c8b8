package com.valnorix.circle.supplier.model;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;
import java.util.List;

public class ShopAgentResponse implements Serializable{
    @JsonField(name = "data")
    public AgentData data;

    /**
     * Counters sent by the server as separate fields: searchTotal, four per-level counts, and the
     * overall agent and attention counts. None of them is summed here.
     */
    public static class AgentTotals implements Serializable {
        @JsonField(name = "search_total")
        public int searchTotal;

        @JsonField(name = "level0")
        public int level0Count;

        @JsonField(name = "level1")
        public int level1Count;

        @JsonField(name = "level2")
        public int level2Count;

        @JsonField(name = "level3")
        public int level3Count;

        /**
         * 总代理数
         */
        @JsonField(name = "agent")
        public int agentCount;

        /**
         * 总关注数
         */
        @JsonField(name = "attention")
        public int attentionCount;


    }

    /**
     * One shop in the agent list. Its level and its goods and order counts are ints.
     */
    public static class AgentShop implements Serializable {
        /**
         * 店铺ID
         */
        @JsonField(name = "shop_id")
        public String shopId;

        /**
         * 店主头像
         */
        @JsonField(name = "shop_face_img")
        public String shopFaceImg;

        /**
         * 店铺昵称
         */
        @JsonField(name = "shop_nick")
        public String shopNick;

        /**
         * 代理等级
         */
        @JsonField(name = "agent_level")
        public int agentLevel;

        /**
         * 商品数量
         */
        @JsonField(name = "goods_num")
        public int goodsNum;

        /**
         * 订单数
         */
        @JsonField(name = "order_num")
        public int orderNum;
    }

    /**
     * The totals and the shop list arrive together under data.
     */
    public static class AgentData implements Serializable {
        @JsonField(name = "totals")
        public AgentTotals totals;
        @JsonField(name = "list")
        public List<AgentShop> items;
    }
}
