/*
 * Negative button of the pay-password prompt in GoodsManageActivity. It only dismisses, leaving
 * purseModel and the publish flow as they were.
 */
package com.valnorix.circle.goods.activity;

import android.content.DialogInterface;

/**
 * 设置支付密码对话框的取消：只关闭对话框。
 */
class CancelListener implements DialogInterface.OnClickListener {
    final GoodsManageActivity activity;

    CancelListener(GoodsManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
