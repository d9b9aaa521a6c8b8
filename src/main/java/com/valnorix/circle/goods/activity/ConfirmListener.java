/*
 * Positive button of the pay-password prompt. It dismisses, routes the resolved setpassword page
 * through UrlRouter, and then drops the cached wallet status.
 */
package com.valnorix.circle.goods.activity;

import android.content.DialogInterface;

import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.UrlRouter;

/**
 * 设置支付密码对话框的确定：打开设置密码页面。
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    final GoodsManageActivity activity;

    ConfirmListener(GoodsManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UrlRouter.handleProtocol(UrlConfig.resolveUrl(activity, "security/?from=weiqua#/setpassword", null),
                activity, null);
        // Clearing the cache means no earlier wallet status is reused after the user leaves to set
        // a password; the next check queries again.
        activity.purseModel = null;
    }
}
