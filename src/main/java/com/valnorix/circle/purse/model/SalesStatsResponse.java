/*
 * Gson model of sales statistics nested two levels deep, with an int code and status beside the
 * stats object. Every figure, counts included, is read as a string, so callers must parse it and
 * allow for null when a key is absent.
 */
package com.valnorix.circle.purse.model;

import com.google.gson.annotations.SerializedName;

/**
 * The stats sit at data.data (field stats) with an int code in between.
 */
public class SalesStatsResponse {
    @SerializedName("data")
    public SalesStatsData data;

    public class SalesStatsData {
        @SerializedName("code")
        public int code;

        /**
         * status is a separate int from code, and both stay 0 when absent.
         */
        @SerializedName("status")
        public int status;

        @SerializedName("data")
        public SalesStats stats;
    }

    public class SalesStats {
        @SerializedName("visit_today")
        public String visitToday;

        @SerializedName("sell_num")
        public String sellNum;

        @SerializedName("sale_amount")
        public String saleAmount;

        @SerializedName("pay_num")
        public String payNum;

        @SerializedName("gmv")
        public String gmv;

        /**
         * The figures the wallet and home screens show (order/report).
         */
        @SerializedName("today_order")
        public String todayOrder;

        @SerializedName("today_income")
        public String todayIncome;

        @SerializedName("total_order")
        public String totalOrder;

        @SerializedName("total_income")
        public String totalIncome;

        @SerializedName("total_visitor")
        public String totalVisitor;
    }
}
