/*
 * Builds form parameter lists for the shop listing, counting, level-setting and after-sales
 * endpoints, and hands each list with a callback to the inherited request or backgroundRequest.
 * The three list methods share "fenxiao/spCbCountByLevel" and differ only in their target_type,
 * type, level and sort values. The two after-sales methods create their own callbacks, which turn
 * replies into EventBus events rather than returning them to the caller.
 */
package com.valnorix.circle.supplier.api;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.supplier.model.AttentionResponse;
import com.valnorix.circle.supplier.model.ShopAgentResponse;
import com.valnorix.circle.supplier.model.StatusResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FenxiaoApi extends ApiClient {
    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static FenxiaoApi instance;

    public static FenxiaoApi getInstance() {
        if (instance == null) {
            instance = new FenxiaoApi();
        }
        return instance;
    }

    /**
     * 获取代理商铺数据
     * 
     * @param activity 当前的activity
     * @param type 0为关注 1为代理
     * @param level 代理等级
     * @param page 页码
     * @param pageSize 分页大小
     * @param callback 回调函数
     */
    public void fetchLevelList(Activity activity, int type, String level, int page,
                               int pageSize, ResponseCallback<ShopAgentResponse> callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("target_type", "list"));
        // A type of 0 maps to "attention" and 1 to "agent". Any other value leaves type empty, but
        // the empty value is still sent.
        String tempType = "";
        if (type == 0) {
            tempType = "attention";
        }
        else if (type == 1) {
            tempType = "agent";
        }
        params.add(new BasicNameValuePair("type", tempType));
        // level must parse as an integer, or Integer.valueOf throws. Only 1 to 4 is sent, so "0"
        // or "5" lists the shops with no level filter.
        if (Integer.valueOf(level) >= 1 && Integer.valueOf(level) <= 4) {
            params.add(new BasicNameValuePair("level", level));
        }
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("page_size", pageSize + ""));
        request(activity, "fenxiao/spCbCountByLevel", params, callback);

    }

    // 店铺排序请求
    public void fetchSortedList(Activity activity, String sort, int page, int pageSize,
                                ResponseCallback<ShopAgentResponse> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("target_type", "list"));
        String tempSort = "";
        // Sorted lists always ask for the "attention" type; this query has no agent variant.
        params.add(new BasicNameValuePair("type", "attention"));

        // Codes map as follows: "11" to attention, "12" to order_num, "13" to order_amount and
        // "14" to sales_num. An empty, null or unknown code sends an empty sort value.
        if (!TextUtils.isEmpty(sort)) {
            if (sort.equals("11")) {
                tempSort = "attention";
            }
            else if (sort.equals("12")) {
                tempSort = "order_num";
            }
            else if (sort.equals("13")) {
                tempSort = "order_amount";
            }
            else if (sort.equals("14")) {
                tempSort = "sales_num";
            }
        }
        params.add(new BasicNameValuePair("sort", tempSort));

        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("page_size", pageSize + ""));
        request(activity, "fenxiao/spCbCountByLevel", params, callback);

    }

    /**
     * 模糊搜索
     * 
     * @param activity 当前的activity
     * @param keyWord 关键字
     * @param page 页码
     * @param pageSize 分页大小
     * @param callback 回调函数
     */
    public void searchList(Activity activity, String keyWord, int page, int pageSize,
                           ResponseCallback<ShopAgentResponse> callback) {
        List<NameValuePair> params = new ArrayList<>();
        // Searches use target_type "search" and send no type, level or sort parameter.
        params.add(new BasicNameValuePair("target_type", "search"));
        params.add(new BasicNameValuePair("keyword", keyWord));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        request(activity, "fenxiao/spCbCountByLevel", params, callback);
    }

    /**
     * 获得关注和代理的商铺个数
     * 
     * @param activity 当前的activity
     * @param callback 回调函数
     */
    public void fetchCount(Activity activity, ResponseCallback<AttentionResponse> callback) {
        // An empty parameter list is sent, and the two counts come back through the
        // AttentionResponse callback.
        List<NameValuePair> params = new ArrayList<>();
        request(activity, "fenxiao/spCbCount", params, callback);
    }

    /**
     * 批量设置店铺等级
     * 
     * @param activity 当前的activity
     * @param profiles 要设置的id数组
     * @param level 要设置的等级
     * @param callback 回调函数
     */
    public void batchSetAgent(Activity activity, String[] profiles, int level,
                              ResponseCallback<StatusResponse> callback) {
        List<NameValuePair> params = new ArrayList<>();
        StringBuilder profileBuilder = new StringBuilder();
        // The separator becomes empty before the last element, so ids are joined by commas with no
        // trailing comma. For example, {"3","7","9"} becomes "3,7,9". A single id is sent
        // unchanged, and an empty array sends an empty ids value.
        String str = ",";
        for (int i = 0; i < profiles.length; i++) {
            if (i == profiles.length - 1) {
                str = "";
            }
            profileBuilder.append(profiles[i] + str);
        }
        params.add(new BasicNameValuePair("ids", profileBuilder.toString()));
        // level is sent as given, with no range filter.
        params.add(new BasicNameValuePair("level", level + ""));
        request(activity, "fenxiao/sp_batch_set_agent", params, callback);
    }

    /**
     * 获取售后相关信息
     */
    public void fetchAftermarket(Activity activity) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Nothing returns to the caller; AftermarketInfoCallback either posts the reply on
        // EventBus or toasts the failure on this activity.
        backgroundRequest(activity, "fenxiao/aftersales", params,
          new AftermarketInfoCallback(this, activity));
    }

    /**
     * 售后设置保存
     */
    public void saveAftermarketSetting(Activity activity, int isOpenA, int isOpenB, int isOpenC) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Each flag is sent as decimal text, so 1, 0, 1 become "1", "0", "1" for the return,
        // change and send settings, in that order.
        params.add(new BasicNameValuePair("shop_return_setting", isOpenA + ""));
        params.add(new BasicNameValuePair("shop_change_setting", isOpenB + ""));
        params.add(new BasicNameValuePair("shop_send_setting", isOpenC + ""));

        // AftermarketSettingCallback announces the result on EventBus. It holds no activity, so a
        // failure shows nothing.
        backgroundRequest(activity, "fenxiao/aftersales_setting", params,
          new AftermarketSettingCallback(this));
    }
}
