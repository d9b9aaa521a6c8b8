/*
 * Closes the loading dialog, then copies the sales stats from the reply into the four stat
 * TextViews on ProfilePurseActivity. Empty values are normalised on the way.
 */
package com.valnorix.circle.purse.activity;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.purse.model.SalesStatsResponse;

/**
 * 获取商家今日,累计订单,收入的回调
 */
class BalanceCallback extends ResponseCallback<SalesStatsResponse> {
    final ProfilePurseActivity activity;

    BalanceCallback(ProfilePurseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(int status, SalesStatsResponse result, String msg) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(SalesStatsResponse result) {
        activity.dismissDialog();
        // Only a reply whose data.code is 0 is shown; any other reply leaves the four fields as
        // they were.
        if (null != result
            && result.data.code == 0) {
            // Income values that are null or exactly "0" become "0.00" so both income fields show
            // two decimals; a value such as "0.0" is shown unchanged.
            if (result.data.stats.todayIncome == null|| "0".equals(result.data.stats.todayIncome)) {
                result.data.stats.todayIncome = ("0.00");
            }

            if (result.data.stats.totalIncome == null|| "0".equals(result.data.stats.totalIncome)) {
                result.data.stats.totalIncome = ("0.00");
            }
            activity.todayOrder.setText(result.data.stats.todayOrder);
            activity.todayIncome.setText(result.data.stats.todayIncome);
            // A null total order count is shown as "0"; order counts are not reformatted
            // otherwise.
            activity.totalOrder.setText(result.data.stats.totalOrder == null ? "0" : result.data.stats.totalOrder);
            activity.totalIncome.setText(result.data.stats.totalIncome == null ? "0.00" : result.data.stats.totalIncome);
        }
    }
}
