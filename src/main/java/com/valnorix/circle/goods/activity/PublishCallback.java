/*
 * Callback of the wallet-status query made before publishing goods. sourceType passes through
 * unchanged to handleStatusResult, so the activity can tell which action started the check.
 */
package com.valnorix.circle.goods.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.views.CustomToast;

/**
 * 发布商品前查询钱包状态（绑定手机、支付密码），结果交给 handleStatusResult。
 */
class PublishCallback extends ApiClient.ResponseCallback<PayStatusResponse> {
    final GoodsManageActivity activity;
    final int sourceType;

    PublishCallback(GoodsManageActivity activity, int sourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
    }

    @Override
    public void onFailure(int status, PayStatusResponse response, String raw) {
        // A transport or server failure shows a 2000 ms serverbusy toast and never calls
        // handleStatusResult, so the flow stops here.
        CustomToast.makeToast(activity, R.string.serverbusy, 2000).show();
    }

    @Override
    public void onSuccess(PayStatusResponse response) {
        // 手机已绑定且支付密码已设置时才缓存
        if (response != null && response.data != null && response.data.code == 0
                && response.data.info != null && response.data.info.isBindMobile == 1
                && response.data.info.isSetPayPsd == 1) {
            // The cache is filled only when both flags are 1, so a non-null purseModel always
            // means a bound phone and a set password. For example, isBindMobile 1 with isSetPayPsd
            // 0 is not cached but is still passed on below.
            activity.purseModel = response;
        }
        // A null response, null data or any code other than 0 ends here with no toast and no
        // result.
        if (response != null && response.data != null && response.data.code == 0) {
            activity.handleStatusResult(response.data.info, sourceType);
        }
    }
}
