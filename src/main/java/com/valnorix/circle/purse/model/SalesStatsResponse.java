package com.valnorix.circle.purse.model;

import com.valnorix.json.annotation.JsonField;

/**
 * The stats sit at data.data (field stats) with an int code in between.
 */
public class SalesStatsResponse {
    @JsonField(value = "data")
    public SalesStatsData data;

    public class SalesStatsData {
        @JsonField(value = "code")
        public int code;

        @JsonField(value = "status")
        public int status;

        @JsonField(value = "data")
        public SalesStats stats;
    }

    public class SalesStats {
        /**
         * Every figure is kept as a string, so callers must parse before doing arithmetic.
         */
        @JsonField(value = "visit_today")
        public String visitToday;

        @JsonField(value = "sell_num")
        public String sellNum;

        @JsonField(value = "sale_amount")
        public String saleAmount;

        @JsonField(value = "pay_num")
        public String payNum;

        @JsonField(value = "gmv")
        public String gmv;

        /**
         * The figures the wallet and home screens show (order/report).
         */
        @JsonField(value = "today_order")
        public String todayOrder;

        @JsonField(value = "today_income")
        public String todayIncome;

        @JsonField(value = "total_order")
        public String totalOrder;

        @JsonField(value = "total_income")
        public String totalIncome;

        @JsonField(value = "total_visitor")
        public String totalVisitor;
    }
}
