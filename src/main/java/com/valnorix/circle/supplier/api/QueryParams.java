/*
 * Holds mutable list-query state. reset sets needRefresh, returns to page 1, sets keyword to ""
 * and clears the amounts and onlyAgent. It keeps sortField, sortCode, pageSize and hasFilter.
 */
package com.valnorix.circle.supplier.api;

public class QueryParams {
    public String keyword;// 匹配关键字

    public String sortField = "0";

    public String sortCode = "11";

    public int page = 1; // 当前页数

    public int pageSize = 15; // 每页数量

    public int minAmount;

    public int maxAmount;

    public boolean onlyAgent = false;

    public boolean hasFilter = false;

    public boolean needRefresh;
    
    public void reset(){
        needRefresh = true;
        onlyAgent = false;
        page = 1;
        maxAmount = 0;
        minAmount = 0;
        keyword = "";

    }
}
