/*
 * Turns in-app protocol URLs and plain web links into screen launches, broadcasts and share
 * actions, and splits chat text into link-marked segments. parseProtocol drops repeated calls,
 * opens http links in WebActivity after sending a statistics GET for some of them, and for the two
 * custom schemes treats the first label of the host as a command and the URL-decoded json_params
 * value as its arguments. The static rParam is set by handleProtocol or by the JSON "r" key, and
 * many branches pass it on as an extra. close_and_open and data_bridge recurse into parseProtocol
 * with a nested URL. Every failure during parsing is caught and logged.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.activity.CaptureActivity;
import com.valnorix.circle.activity.MainActivity;
import com.valnorix.circle.activity.MessageCenterActivity;
import com.valnorix.circle.activity.UploadActivity;
import com.valnorix.circle.activity.WebActivity;
import com.valnorix.circle.activity.WelcomeActivity;
import com.valnorix.circle.address.activity.MyAddressActivity;
import com.valnorix.circle.dialog.ShareDetailDialog;
import com.valnorix.circle.dialog.ShareOptionsDialog;
import com.valnorix.circle.share.GoodsShareInfo;
import com.valnorix.circle.share.ShareInfo;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.im.activity.ImActivity;
import com.valnorix.circle.photo.activity.TakePhotoActicity;
import com.valnorix.circle.purse.activity.ProfilePurseActivity;
import com.valnorix.circle.request.SimpleRequest;
import com.valnorix.circle.share.activity.NinePicsShareActivity;
import com.valnorix.circle.shop.activity.MyShopActivity;
import com.valnorix.circle.shop.activity.ShopSettingActivity;
import com.valnorix.circle.supplier.activity.SPHomeActivity;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.activity.CircleDetailActivity;
import com.valnorix.circle.weiquan.activity.CircleMsgDetailActivity;
import com.valnorix.circle.wxpay.WXPayActivity;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRouter
{

  /**
   * Time of the last accepted parse in elapsedRealtime milliseconds; together with lastUrl it
   * drives the one-second duplicate check.
   */
  private static long lastParseTime = -1L;
  /**
   * Shared value passed on as the "r" or "shop_R" extra. handleProtocol scopes it to one call, but
   * a JSON "r" found during a direct parseProtocol call stays here until handleProtocol next
   * resets it to null.
   */
  private static String rParam = null;

  /**
   * Last URL accepted by parseProtocol; the unknown-command branch opens this value in a browser.
   */
  public static String lastUrl;

  /**
   * Hands the URL to whichever app handles ACTION_VIEW; any failure, including no handler, is
   * silently swallowed, so callers get no signal.
   */
  public static void openInBrowser(Context context, String url)
  {
    try
    {
      Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
      context.startActivity(i);
    }
    catch (Exception e)
    {
    }
  }

  public static List<String> splitLinks(String content, Context context)
  {
    List<String> list = new ArrayList<String>();
    // Text that already holds an anchor is returned as one unchanged segment.
    if (content.contains("<a href="))
    {
      list.add(content);
    }
    else
    {
      // A candidate is an optional scheme or www, then a lazy run without CJK ideographs,
      // whitespace or the listed punctuation, then a dot and one of the listed endings, then
      // anything up to whitespace or a CJK ideograph.
      String regex = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s`~!^*(),?']*?\\.(com|net|cn|me|tw|fr|jpg|amr|mp3)[^\u4e00-\u9fa5\\s]*";
      Matcher matcher = Pattern.compile(regex).matcher(content);
      int sIndex = 0;
      int eIndex = 0;
      while (matcher.find())
      {
        if ((matcher.group(0) != null) && (matcher.group(0).length() > 0))
        {
          if ((matcher.group(0).contains("http://")) || (matcher.group(0).contains("https://")))
          {
            // Letters glued before the scheme can be part of the match, so the link starts at the
            // first "http" and that prefix stays outside the anchor.
            int position = matcher.group(0).indexOf("http");
            String link = "";
            if ((position <= matcher.group(0).length()) && (position != -1))
              link = matcher.group(0).substring(position);
            else
              link = matcher.group(0);
            eIndex = matcher.end();
            // Each segment runs from the end of the previous wrapped link to the end of this one,
            // so plain text between links is kept with the link that follows it.
            String url = content.substring(sIndex, eIndex);
            // replace swaps every occurrence of the link inside the segment, not only the matched
            // one.
            String mUrl = url.replace(link, "<a href=" + link + "><u>" + link + "</u></a>");
            list.add(mUrl);
            sIndex = eIndex;
          }
        }
      }
      // Only text after the last wrapped link is added here; if no match contained a scheme,
      // eIndex is still 0 and the returned list is empty.
      if ((eIndex != 0) && (eIndex < content.length()))
      {
        list.add(content.substring(eIndex, content.length()));
      }
    }
    return list;
  }

  /**
   * Runs parseProtocol with rParam set for that call and clears it afterwards, so screens launched
   * meanwhile receive it as their "r" extra.
   */
  public static void handleProtocol(String urlStr, Context context, String rParam) {
    UrlRouter.rParam = rParam;
    parseProtocol(urlStr, context);
    UrlRouter.rParam = null;
  }

  /**
   * Nested URLs from close_and_open and data_bridge come through here again and face the same
   * duplicate check.
   */
  public static void parseProtocol(String urlStr, Context context) {
    String protocolStr = urlStr;
    LogUtil.logWarn("CommonFunc", "protocolStr : " + protocolStr);
    // Ignore the same protocol fired again within one second
    if ((SystemClock.elapsedRealtime() - lastParseTime < 1000L) && (!TextUtils.isEmpty(lastUrl)) && (lastUrl.equals(protocolStr)))
    {
      LogUtil.logWarn("CommonFunc", "paraseWebInternelProtocol : return ");
      return;
    }
    // The URL and time are recorded before parsing, so a call that throws still blocks an
    // identical one for the next second.
    lastUrl = protocolStr;
    lastParseTime = SystemClock.elapsedRealtime();
    try
    {
      // Anything null, without "://", or not starting with either custom scheme (ignoring case)
      // goes to the web branch; of those, only strings starting with "http" are acted on and all
      // others are ignored.
      if (((protocolStr == null) || ((!protocolStr.toLowerCase().startsWith("valnorix")) && (!protocolStr.toLowerCase().startsWith("weiquan")))) || (!protocolStr.contains("://")))
      {
        if ((protocolStr != null) && (protocolStr.toLowerCase().startsWith("http")))
        {
          // These checks only send a statistics GET before the page opens; the first match wins,
          // and any http link opens even when none match.
          if (protocolStr.contains("http://portal.shop.example/corder"))
          {
            SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "order" });
          }
          else if (protocolStr.contains("http://mobile.shop.example/wd/cooper/"))
          {
            if (AppPrefs.isFirstEnterMarket(context))
            {
              // The flag is appended with "?" even if the URL already has a query, and the stored
              // flag is cleared, so this happens only on the first visit.
              protocolStr = protocolStr + "?isnew=1";
              AppPrefs.setFirstEnterMarket(context, false);
            }
            SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "journal" });
          }
          else if (protocolStr.contains("http://portal.shop.example/supplier/"))
          {
            SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "market" });
          }
          else if (protocolStr.contains("purchase/list"))
          {
            SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "purchase" });
          }
          openWebView(context, protocolStr);
        }
      }
      else
      {
        // new URI rejects characters that are not legal in a URI; that exception ends parsing in
        // the catch below.
        URI uri = new URI(protocolStr);
        String host = uri.getAuthority();
        // Without a '?', indexOf gives -1, so the whole URL is scanned as the query; its pieces
        // lack '=' and are skipped.
        String query = protocolStr.substring(protocolStr.indexOf('?') + 1);
        String[] querys = query.split("&");
        Map<String, String> queryMap = new HashMap<String, String>();
        for (String item : querys) {
          String[] nameAndValue = item.split("=");
          // Pairs that are not exactly name=value are dropped: "a=" splits into one part, and a
          // value containing '=' splits into three. Only values are URL-decoded, and a repeated
          // name keeps its last value.
          if (nameAndValue.length == 2) {
            queryMap.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], "UTF-8"));
          }
        }
        String jsonParam = queryMap.get("json_params");
        // JSONValue.parse returns an Object; a non-object JSON value such as an array fails this
        // cast and is caught below.
        JSONObject jsonParamsJb = jsonParam == null ? null : (JSONObject)JSONValue.parse(jsonParam);
        String r = jsonParamsJb == null ? null : JsonUtil.getString(jsonParamsJb, "r");
        // A non-empty "r" in the JSON overrides rParam for every branch below.
        if (!TextUtils.isEmpty(r))
        {
          rParam = r;
          LogUtil.logWarn("CommonFunc", "CommonFunc.r : " + rParam);
        }
        String query22 = host == null ? null : host.substring(0, host.indexOf("."));
        if (query22 == null) {
          return;
        }
        if (query22.toLowerCase().equals("rich_message"))
        {
          // Only "textpic" rich messages open a detail screen; other types do nothing.
          if ((jsonParamsJb != null) && ("textpic".equals(JsonUtil.getString(jsonParamsJb, "type"))))
          {
            String msgId = JsonUtil.getString(jsonParamsJb, "msg_id");
            Intent msgIntent = new Intent(context, CircleMsgDetailActivity.class);
            msgIntent.putExtra("circleid", msgId);
            msgIntent.putExtra("r", rParam);
            // SINGLE_TOP reuses the detail screen when it is already on top instead of stacking
            // another.
            msgIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(msgIntent);
          }
        }
        else if (query22.toLowerCase().equals("circle"))
        {
          if (jsonParamsJb != null)
          {
            String circleId = JsonUtil.getString(jsonParamsJb, "circle_id");
            if (!TextUtils.isEmpty(circleId))
            {
              Intent intent = new Intent();
              intent.setClass(context, CircleDetailActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.putExtra("circleid", circleId);
              intent.putExtra("r", rParam);
              context.startActivity(intent);
            }
          }
        }
        else if (query22.toLowerCase().equals("im_chat"))
        {
          if (jsonParamsJb != null)
          {
            String toId = JsonUtil.getString(jsonParamsJb, "toid");
            String utype = JsonUtil.getString(jsonParamsJb, "utype");
            String role_type = JsonUtil.getString(jsonParamsJb, "role_type");
            String goods_url = JsonUtil.getString(jsonParamsJb, "goods_url");// 商品链接
            String goods_info_url = JsonUtil.getString(jsonParamsJb, "goods_info_url");

            // A toid of "0" opens the message centre, the signed-in user's own id shows a refusal
            // toast, and any other id opens a chat.
            if (!TextUtils.isEmpty(toId))
            {
              if ("0".equals(toId))
              {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MessageCenterActivity.class);
                context.startActivity(intent);
              }
              else if (AppPrefs.getUserId(context).equals(toId))
              {
                CustomToast.makeToast(context, "不支持和自己聊天", 4000).show();
              }
              else
              {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, ImActivity.class);
                intent.putExtra("toId", toId);
                intent.putExtra("utype", utype);
                intent.putExtra("role_type", role_type);
                intent.putExtra("goods_url", goods_url);
                intent.putExtra("goods_info_url", goods_info_url);

                // The slide transition casts context to Activity; with another Context the chat
                // has already started when the cast throws, and the catch logs it.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
              }
            }
          }
        }
        else if (query22.toLowerCase().equals("openurl"))
        {
          if (jsonParamsJb != null)
          {
            String url = JsonUtil.getString(jsonParamsJb, "url");
            String inApp = JsonUtil.getString(jsonParamsJb, "inApp");
            String title = JsonUtil.getString(jsonParamsJb, "title");
            String bar_color = JsonUtil.getString(jsonParamsJb, "bar_color");
            String hide_cart_button = JsonUtil.getString(jsonParamsJb, "hide_cart_button");
            String hide_title_other = JsonUtil.getString(jsonParamsJb, "hide_title_other");
            String shop_id = JsonUtil.getString(jsonParamsJb, "shop_id");
            JsonUtil.getString(jsonParamsJb, "title_other_text");
            JsonUtil.getString(jsonParamsJb, "r");

            // An inApp value of "0" hands the URL to an outside browser; any other value,
            // including a missing one, opens it in WebActivity.
            if ((url != null) && (url.length() > 0))
            {
              if ("0".equals(inApp))
              {
                openInBrowser(context, url);
              }
              else
              {
                Intent intent = new Intent(context, WebActivity.class);
                Bundle bundleWeb = new Bundle();
                bundleWeb.putString("bar_color", bar_color);
                bundleWeb.putString("hide_cart_button", hide_cart_button);
                bundleWeb.putString("uri", url);
                bundleWeb.putString("hide_title_other", hide_title_other);
                bundleWeb.putString("shop_id", shop_id);
                // Here rParam travels under the key "shop_R" instead of "r".
                bundleWeb.putString("shop_R", rParam); 
                if (!TextUtils.isEmpty(title))
                  bundleWeb.putString("webtitle", title);
                intent.putExtras(bundleWeb);
                // From WelcomeActivity the page opens for a result under request code 1000; from a
                // WebActivity that has a parent, the parent starts it; otherwise the given context
                // does.
                if ((context instanceof WelcomeActivity))
                {
                  ((Activity)context).startActivityForResult(intent, 1000);
                }
                else if ((context instanceof WebActivity))
                {
                  MainActivity parentActivity = (MainActivity)((WebActivity)context).getParent();
                  if (parentActivity != null)
                    parentActivity.startActivity(intent);
                  else
                    context.startActivity(intent);
                }
                else
                {
                  context.startActivity(intent);
                }
              }
            }
          }
        }
        else if (query22.toLowerCase().equals("share"))
        {
          if (jsonParamsJb != null)
          {
            String shareType = JsonUtil.getString(jsonParamsJb, "type").toLowerCase();
            if (!TextUtils.isEmpty(shareType))
            {
              // The three weixin types, qzone and qq go to their dedicated helpers. Any other type
              // uses WapShare when a user id is stored; otherwise it opens the connect/auth page
              // in WebActivity with the type in the query and the original JSON as "param". Every
              // path except the last casts context to Activity.
              if ((shareType.equals("weixin_timeline")) || (shareType.equals("weixin_favorite")) || (shareType.equals("weixin")))
                ShareUtils.shareToWeixin((Activity)context, jsonParamsJb);
              else if (shareType.equals("qzone"))
                ShareHelper.shareToQzone((Activity)context, jsonParamsJb);
              else if (shareType.equals("qq"))
                ShareHelper.shareToQQ2((Activity)context, jsonParamsJb);
              else if (AppPrefs.hasUserId(context))
                WapShare.shareWap((Activity)context, jsonParamsJb, shareType, null);
              else
              {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("wap_share_auth", true);
                intent.putExtra("uri", AppUtils.resolveUrl("connect/auth") + "?type=" + shareType);
                intent.putExtra("param", jsonParamsJb.toString());
                context.startActivity(intent);
              }
            }
          }
        }
        else if (query22.toLowerCase().equals("upload"))
        {
          Intent intent = new Intent(context, UploadActivity.class);
          // caller is the simple class name of the launching context.
          intent.putExtra("caller", context.getClass().getSimpleName());
          intent.putExtra("r", rParam);
          if (!TextUtils.isEmpty(jsonParam)) {
            intent.putExtra("jsonParam", jsonParam);
          }
          if (jsonParamsJb != null)
          {
            // A "max" key sets the integer "max" extra; without it, or without any JSON,
            // older_version is set to true instead.
            if (jsonParamsJb.containsKey("max"))
            {
              int max = JsonUtil.getInteger(jsonParamsJb, "max").intValue();
              intent.putExtra("max", max);
            }
            else
            {
              intent.putExtra("older_version", true);
            }
            String source = JsonUtil.getString(jsonParamsJb, "source");
            if (!TextUtils.isEmpty(source))
              intent.putExtra("source", source);
          }
          else
          {
            intent.putExtra("older_version", true);
          }
          context.startActivity(intent);
        }
        else if (query22.toLowerCase().equals("message_list"))
        {
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.setClass(context, MessageCenterActivity.class);
          context.startActivity(intent);
        }
        else if (query22.toLowerCase().equals("close"))
        {
          // Only an Activity context can be finished; for other contexts this command does
          // nothing.
          if ((context instanceof Activity))
            ((Activity)context).finish();
        }
        else if (query22.toLowerCase().equals("close_and_open"))
        {
          String url = JsonUtil.getString(jsonParamsJb, "url");
          if (!TextUtils.isEmpty(url))
          {
            // The nested URL is handled before the current screen finishes, and it replaces
            // lastUrl for the duplicate check.
            parseProtocol(url, context);
          }
          if ((context instanceof Activity)) {
            ((Activity)context).finish();
          }

        }
        else if (query22.toLowerCase().equals("purse"))
        {
          // The statistics GET is sent before the wallet screen opens, and the stored shop id is
          // passed along.
          SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "money" });

          Intent intent = new Intent(context, ProfilePurseActivity.class);
          intent.putExtra("r", rParam);
          intent.putExtra("shop_id", AppPrefs.getShopId(context));
          context.startActivity(intent);
        }
        else if (query22.toLowerCase().equals("set_title"))
        {
          String title = JsonUtil.getString(jsonParamsJb, "title");
          if (!TextUtils.isEmpty(title))
            try
            {
              // getMethod finds only a public setTitle taking exactly a String on the context's
              // class or its supertypes. Activity's own setTitle takes a CharSequence and does not
              // match, and a failed lookup is printed and ignored.
              Method m = context.getClass().getMethod("setTitle", new Class[] { String.class });
              if (m != null) {
                m.invoke(context, new Object[] { title });
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
        }
        else if (query22.toLowerCase().equals("scanner"))
        {
          Intent intent = new Intent(context, CaptureActivity.class);
          intent.putExtra("source", context.getClass().getName());
          // is_default_action defaults to 1 when absent and is passed as the int extra "action".
          intent.putExtra("action", JsonUtil.getIntOrDefault(jsonParamsJb, "is_default_action", 1).intValue());
          context.startActivity(intent);
        }
        else if (query22.toLowerCase().equals("goods_mg"))
        {
          // Without a stored shop id no screen opens, but the statistics GET below is still sent.
          String shopId = AppPrefs.getShopId(context);
          if (!TextUtils.isEmpty(shopId))
          {
            Intent intent = new Intent(context, GoodsListActivity.class);
            intent.putExtra("shop_id", shopId);
            context.startActivity(intent);
          }
          SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "goods" });
        }
        else if (query22.toLowerCase().equals("enter_groups"))
        {
          // Uses the stored circle id, not one from the URL; when none is stored nothing happens,
          // statistics included.
          String circleId = AppPrefs.getCircleId(context);
          if (!TextUtils.isEmpty(circleId))
          {
            Intent intent = new Intent();
            intent.setClass(context, CircleDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("circleid", circleId);
            context.startActivity(intent);
            SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "group" });
          }
        }
        else if (query22.toLowerCase().equals("circle_shop"))
        {
          Intent intent = new Intent(context, MyShopActivity.class);
          intent.putExtra("r", rParam);
          context.startActivity(intent);
          SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "shop" });
        }
        else if (query22.toLowerCase().equals("sp_home"))
        {
          String shopId = AppPrefs.getShopId(context);
          if (!TextUtils.isEmpty(shopId))
          {
            Intent intent = new Intent(context, SPHomeActivity.class);
            intent.putExtra("shop_id", shopId);
            context.startActivity(intent);
          }
        }
        else if (query22.toLowerCase().equals("data_bridge"))
        {
          // The raw json_params string is broadcast unchanged. An optional nested url is then
          // handled as in close_and_open, but nothing is finished.
          Intent intent = new Intent("com.valnorix.circle.action.data_bridge");
          intent.putExtra("data_bridge", jsonParam);
          context.sendBroadcast(intent);
          String url = JsonUtil.getString(jsonParamsJb, "url");
          if (!TextUtils.isEmpty(url))
          {
            parseProtocol(url, context);
          }
        }
        else if (query22.toLowerCase().equals("add_address"))
        {
          Intent intent = new Intent(context, MyAddressActivity.class);
          intent.putExtra("r", rParam);
          intent.putExtra("is_from_scheme", 1);
          // From an Activity the address screen opens for a result under request code 1010, which
          // the caller receives; other contexts start it without a result.
          if ((context instanceof Activity))
          {
            ((Activity)context).startActivityForResult(intent, 1010);
          }
          else
          {
            context.startActivity(intent);
          }
        }
        else if (query22.toLowerCase().equals("update_address"))
        {
          Intent intent = new Intent(context, MyAddressActivity.class);
          intent.putExtra("r", rParam);
          intent.putExtra("addr_id", JsonUtil.getString(jsonParamsJb, "address_id"));
          intent.putExtra("is_from_scheme", 1);
          // Same as add_address, but it also passes the address id and uses request code 1011.
          if ((context instanceof Activity))
          {
            ((Activity)context).startActivityForResult(intent, 1011);
          }
          else
          {
            context.startActivity(intent);
          }
        }
        else if (query22.toLowerCase().equals("shop_setting"))
        {
          Intent intent = new Intent(context, ShopSettingActivity.class);
          context.startActivity(intent);
        }
        else if (query22.toLowerCase().equals("close_and_refresh"))
        {
          // Only broadcasts the refresh action; nothing here finishes the current screen.
          Intent intent = new Intent("com.valnorix.circle.action.refresh_by_js");
          context.sendBroadcast(intent);
        }
        else if (query22.toLowerCase().equals("share_more_img"))
        {
          Intent intent = new Intent(context, NinePicsShareActivity.class);
          intent.putExtra("twitter_id", JsonUtil.getString(jsonParamsJb, "twitter_id"));
          intent.putExtra("mark", JsonUtil.getString(jsonParamsJb, "mark"));
          intent.putExtra("goods_title", JsonUtil.getString(jsonParamsJb, "goods_title"));
          intent.putExtra("goods_price", JsonUtil.getString(jsonParamsJb, "goods_price"));
          context.startActivity(intent);
        }
        else if (query22.toLowerCase().equals("share_qr_goods"))
        {
          String share_url = JsonUtil.getString(jsonParamsJb, "share_url"); //分享URL
          String goods_name = JsonUtil.getString(jsonParamsJb, "goods_name"); //商品名称
          String goods_price = JsonUtil.getString(jsonParamsJb, "goods_price"); //商品价格
          String goods_img = JsonUtil.getString(jsonParamsJb, "goods_img");
          String share_title = JsonUtil.getString(jsonParamsJb, "share_title"); //分享标题
          String share_circle_title = JsonUtil.getString(jsonParamsJb, "share_circle_title");
          String share_desc = JsonUtil.getString(jsonParamsJb, "share_desc"); //分享的描述
          GoodsShareInfo shareInfo = new GoodsShareInfo(share_title,
            share_circle_title,
            share_desc, share_url,
            goods_img,
            goods_name,
            goods_price);
          // The cast to Activity has no check, so any other Context throws into the catch below.
          new ShareDetailDialog((Activity)context, shareInfo).show();
        }
        else if (query22.toLowerCase().equals("goods_share_dialog"))
        {
          ActivityHelper aHelper = new ActivityHelper();
          // The whole json_params string, not just selected keys, is mapped onto ShareInfo by
          // ActivityHelper.
          ShareInfo shareInfo = aHelper.fromJson(jsonParam, ShareInfo.class);
          if (context instanceof Activity) {
            new ShareOptionsDialog((Activity)context, shareInfo).show();
          }
        }
        else if (query22.toLowerCase().equals("circle_add_goods"))
        {
          Intent intent = new Intent(context, TakePhotoActicity.class);
          // Opens the photo picker for up to 9 images with multiple selection.
          intent.putExtra("maxCount", 9);
          intent.putExtra("multipleChoice", true);
          intent.putExtra("isFromList", 1);
          context.startActivity(intent);
        }
        else if (query22.toLowerCase().equals("wx_pay"))
        {
          SimpleRequest.sendGetRequest("statistics/weiquan", new String[] { "subject", "action", "name" }, new String[] { "manage_model", "click", "receive" });

          Intent intent = new Intent(context, WXPayActivity.class);
          context.startActivity(intent);
        }
        else
        {
          // An unknown command sends the original URL (lastUrl equals urlStr here) to ACTION_VIEW
          // handlers; openInBrowser swallows any failure.
          openInBrowser(context, lastUrl);
        }
      }
    }
    catch (Exception e)
    {
      // Only the exception message is logged; screens or requests started before the failure are
      // not undone.
      LogUtil.logError("CommonFunc", "CommonFunc exception : " + e.getMessage());
    }
  }

  /**
   * Opens the URL in WebActivity with no other extras; used for plain http links.
   */
  private static void openWebView(Context context, String url) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("uri", url);
    context.startActivity(intent);
  }

  public static void openWebViewForResult(Context context, String url, String key, String value, int requestCode)
  {
    // Adds one caller-chosen extra and requires context to be a BaseActivity, because the result
    // is requested through that cast and returns to that activity.
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("uri", url);
    intent.putExtra(key, value);
    ((BaseActivity)context).startActivityForResult(intent, requestCode);
  }
}
