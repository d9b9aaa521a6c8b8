/*
 * Fills the home screen's four sales figures from a sales-stats response whose status is 0, and
 * dismisses the loading dialog on either outcome.
 */
package com.valnorix.circle.activity;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.SalesStatsResponse;

class PurseInfoCallback extends ApiClient.ResponseCallback<SalesStatsResponse> {

    final HomeActivity home;

    PurseInfoCallback(HomeActivity home) {

        this.home = home;
    }

    @Override
    public void onFailure(int retry, SalesStatsResponse errData, String errMessage) {
        home.dismissDialog();
    }

    @Override
    public void onSuccess(SalesStatsResponse data) {
        home.dismissDialog();
        if (null != data) {
            if (data.data.status == 0) {

                // A missing income or a bare "0" is rewritten in the response object as "0.00", so
                // those cases display with two decimals. Other values, such as "12.5", are shown
                // unchanged.
                if(data.data.stats.todayIncome == null || "0".equals(data.data.stats.todayIncome)) {
                    data.data.stats.todayIncome = "0.00";
                }


                if(data.data.stats.totalIncome == null || "0".equals(data.data.stats.totalIncome)) {
                    data.data.stats.totalIncome = "0.00";
                }

                // Order and visitor counts fall back to a plain "0" instead of a two-decimal
                // value.
                home.todayOrderView.setText(data.data.stats.todayOrder == null ? "0" : data.data.stats.todayOrder);

                home.todayIncomeView.setText(data.data.stats.todayIncome == null ? "0.00" : data.data.stats.todayIncome);

                home.totalVisitorView.setText(data.data.stats.totalVisitor == null ? "0" : data.data.stats.totalVisitor);
                home.totalIncomeView.setText(data.data.stats.totalIncome == null ? "0.00" : data.data.stats.totalIncome);
            }
        }
    }
}
