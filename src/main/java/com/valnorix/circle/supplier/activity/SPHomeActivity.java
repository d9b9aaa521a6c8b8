/*
 * Supplier home screen that routes each entry tap to another screen or a web page. onClick
 * switches on the view id. Most ids start activities, two resolve a web address through UrlConfig
 * and hand it to UrlRouter, and the invite id sends a statistics request and then posts an invite
 * request. showSupplierDialog shows an InviteDialog built from a ShopInfoResponse.
 */
package com.valnorix.circle.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.supplier.dialog.InviteDialog;
import com.valnorix.circle.supplier.model.ShopInfoResponse;
import com.valnorix.circle.util.UrlRouter;

/**
 * 供应商入口
 */
public class SPHomeActivity extends BaseActivity implements View.OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_home);

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.enter_supllier_mg:
                startActivity(new Intent(this, SupplierGoodsListActivity.class));
                break;
            case R.id.enter_supplier_order:
                // The address is first resolved against this context by UrlConfig, and the result
                // is what UrlRouter parses.
                UrlRouter.parseProtocol(UrlConfig.resolveMdWapUrl(this ,"http://www.shop.example/supplier/order"), this);
                break;
            case R.id.enter_supllier_js:
                UrlRouter.parseProtocol(UrlConfig.resolveMdWapUrl(this ,"http://www.shop.example/supplier/finance"), this);
                break;
            case R.id.proxy_condition_setting:
                startActivity(new Intent(this, SupplierProxyConditionActivity.class));
                break;
            case R.id.proxy_price_template:
                startActivity(new Intent(this, SupplierProxyTemplateActivity.class));
                break;
            case R.id.invite_follow:
                inviteFollow();
                break;
            case R.id.user_manage:
                startActivity(new Intent(this, NewSpUsermanagerActivity.class));
                break;
            case R.id.aftermarket_setting:
                startActivity(new Intent(this, SpAfterMarketSettingActivity.class));
                break;
            default:break;
        }
    }

    private void inviteFollow() {
        // The key and value arrays pair by position, giving subject=supply, action=click and
        // name=attention.
        SimpleRequest.sendGetRequest("statistics/weiquan", new String[] {"subject", "action", "name"}, new String[] {"supply", "click", "attention"});
        // Posts with null as the parameter argument. SpHomeInfoCallback receives this activity,
        // whose showSupplierDialog takes a ShopInfoResponse for the dialog.
        ApiClient.getInstance().post(this, "fenxiao/spInvateFocus", null, new SpHomeInfoCallback(this));
    }

    void showSupplierDialog(ShopInfoResponse data) {
        InviteDialog dialoger = new InviteDialog(this ,data);
        dialoger.show();
    }
}
