/*
 * Static helpers for building request URLs, formatting times and prices, hashing text and storing
 * server-host settings. resolveUrl routes a relative path to one of the HttpApiImpl base URLs by
 * exact membership in the UrlConfig path lists, and appendParams builds on it to add a query
 * string. The price helpers share roundDouble for half-up rounding to two places, and
 * addYuanPrefix and formatPriceString use isNumeric to decide whether a string gets a currency
 * sign or is reformatted. initTestUrls and initLabUrls write alternate host names under the same
 * AppPrefs keys.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.http.HttpApiImpl;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Returns the url unchanged when it starts with http in any letter case, which also covers
     * https. Otherwise it prefixes a base URL chosen by the first UrlConfig list that holds the
     * path, tested in the order below. Matching is exact string equality through containsString,
     * so a path carrying a query string or an extra slash matches no list and falls through to
     * apiUrl. Each call also rewrites the HttpApiImpl static base fields before routing.
     */
    public static String resolveUrl(String url) {
        
        // Absolute urls are kept; empty and relative ones get a host prefix
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))) {
            return url;
        }
        else {
            // In debug builds every base is fetched again through the HttpApiImpl getters on each
            // call, instead of keeping the values held since startup.
            if (LogUtil.debugEnabled) {
                HttpApiImpl.apiUrl = HttpApiImpl.getApiUrl(ValnorixApplication.getApplication());
                HttpApiImpl.defaultDootaUrl = HttpApiImpl.getDootaUrl(ValnorixApplication.getApplication());
                HttpApiImpl.fxDootaUrl = HttpApiImpl.getFxDootaUrl(ValnorixApplication.getApplication());
                HttpApiImpl.accountUrl = HttpApiImpl.getAccountUrl(ValnorixApplication.getApplication());
                HttpApiImpl.imUrl = HttpApiImpl.getImUrl(ValnorixApplication.getApplication());
                HttpApiImpl.defaultFastPayUrl = HttpApiImpl.getFastPayUrl(ValnorixApplication.getApplication());
                HttpApiImpl.captchaUrl = HttpApiImpl.getCaptchaUrl(ValnorixApplication.getApplication());
            }
            
            // The serverBase setting, when set, points every base at one server.
            HttpApiImpl.applyServerBase(ValnorixApplication.getApplication());

            // Runs after applyServerBase, so a non-empty urlPrefix replaces whatever
            // defaultDootaUrl holds at this point; urlSuffix below does the same for the wallet
            // base.
            if (!TextUtils.isEmpty(HttpApiImpl.urlPrefix)) {
                HttpApiImpl.defaultDootaUrl = HttpApiImpl.urlPrefix;
            }
            
            if (!TextUtils.isEmpty(HttpApiImpl.urlSuffix)) {
                HttpApiImpl.defaultFastPayUrl = HttpApiImpl.urlSuffix;
            }
            
            if(containsString(url, UrlConfig.accountApiPaths)) {
                url = HttpApiImpl.accountUrl + url;
            }
            else if(containsString(url, UrlConfig.emptyPaths)) {
                url = HttpApiImpl.defaultDootaUrl + url;
            }
            else if(containsString(url, UrlConfig.imPublicPaths)) {
                // IM public paths get an extra version segment, e.g. imUrl "X/" with path "p"
                // gives "X/2.0/p".
                url = HttpApiImpl.imUrl + "2.0/" + url;
            }
            else if(containsString(url, UrlConfig.imApiPaths)) {
                url = HttpApiImpl.imUrl + url;
            }
            else if(containsString(url, UrlConfig.walletApiPaths)) {
                url = HttpApiImpl.defaultFastPayUrl + url;
            }
            else if(containsString(url, UrlConfig.captchaPaths)) {
                url = HttpApiImpl.captchaUrl + url;
            }
            else if (containsString(url, UrlConfig.cargoApiPaths)) {
                url = HttpApiImpl.fxDootaUrl + url;
            }
            else {
                // Any path found in none of the lists goes to the main API base.
                url = HttpApiImpl.apiUrl + url;
            }
        }
        
        return url;
    }
    
    /**
     * Formats a timestamp in the fixed GMT+8 zone, whatever the device zone is. timeinmillis must
     * be non-null, since the boxed Long is handed to format as an Object.
     */
    public static String formatDateTime(Long timeinmillis) {
        String dateTime = "";
        // The yyMMdd string holds only the calendar day, so two times compare equal exactly when
        // they fall on the same GMT+8 date, whatever the clock time.
        SimpleDateFormat dfShort = new SimpleDateFormat("yyMMdd"); 
        dfShort.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        
        if (dfShort.format(timeinmillis)
                .equals(dfShort.format(System.currentTimeMillis()))) {
            SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
            dfTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            dateTime = dfTime.format(timeinmillis);
        } 
        else if (dfShort.format(timeinmillis).
                equals(dfShort.format(System.currentTimeMillis() - 24*60*60*1000))) {
            // Yesterday is found by formatting now minus exactly 86,400,000 ms, e.g. a now of
            // 00:30 on the 5th yields the 4th, so any time on the 4th gets the yesterday prefix.
            SimpleDateFormat dfTime = new SimpleDateFormat("昨天HH:mm");
            dfTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            dateTime = dfTime.format(timeinmillis);
        }
        else {
            SimpleDateFormat df_time = new SimpleDateFormat("MM月dd日 HH:mm");
            df_time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // Older times, and times on later dates, show month and day with the clock time but no
            // year.
            dateTime = df_time.format(timeinmillis);
        }
        
        return dateTime;
    }
    
    /**
     * Uses the device's default time zone, unlike formatDateTime. The branches run from newest to
     * oldest, so each later branch only sees times that no earlier one caught; day tests compare
     * Time.yearDay within the same year and year tests compare only the year field.
     */
    public static String formatRelativeTime(long timeMillis) {

        Time now = new Time();
        now.setToNow();
        Time then = new Time();
        then.set(timeMillis);

        // A. Same day: 刚刚(1分钟内) X分钟前(10分钟内) HH:mm(其余)
        if (then.year == now.year && then.yearDay == now.yearDay) {
            // Differences are in milliseconds: up to 60,000 gives the just-now text, up to 600,000
            // gives whole minutes truncated, e.g. 450,000 ms yields 7 minutes, and anything older
            // on the same day shows HH:mm.
            if (now.toMillis(true) - then.toMillis(true) <= DateUtils.MINUTE_IN_MILLIS) {
                // B. 刚刚
                return "刚刚";
                    
            } else if (now.toMillis(true) - then.toMillis(true) <= DateUtils.MINUTE_IN_MILLIS * 10) {
                // C. X分钟前
                return (int) ((now.toMillis(true) - then.toMillis(true)) / DateUtils.MINUTE_IN_MILLIS)
                        + "分钟前";
            } else {
                // D. HH:mm
                return new SimpleDateFormat("HH:mm").format(timeMillis);
            }
        }
        //E. 昨天 HH:mm
        else if (then.year == now.year && now.yearDay - then.yearDay == 1) {
            return new SimpleDateFormat("昨天 HH:mm").format(timeMillis);
        }
        //F. 前天 HH:mm
        else if (then.year == now.year && now.yearDay - then.yearDay == 2) {
            return new SimpleDateFormat("前天 HH:mm").format(timeMillis);
        }
        //G. M月dd日 HH:mm
        else if (then.year == now.year) {
            return new SimpleDateFormat("M月dd日 HH:mm").format(timeMillis);
        }
        // H. 去年 M月dd日
        else if (now.year - then.year == 1) {
            return new SimpleDateFormat("去年 M月dd日").format(timeMillis);
        }
        // I. 前年 M月dd日
        else if (now.year - then.year == 2) {
            return new SimpleDateFormat("前年 M月dd日").format(timeMillis);
        }
        // J. 形如：yyyy年M月dd日
        else {
            return new SimpleDateFormat("yyyy年M月dd日").format(timeMillis);
        }
    }
    
    /**
     * Takes the text after the first '?', or the whole string when there is none because indexOf
     * returns -1, then splits on '&' and '='. Pieces that do not split into exactly two parts,
     * such as "a", "a=" or "a=b=c", are dropped. Returns "" for an empty url and null when the
     * parameter is absent; for a repeated key the last value wins, and values are not URL-decoded.
     */
    public static String getQueryParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        
        url = url.substring(url.indexOf("?") + 1, url.length());
        String[] fragments = url.split("&");
        
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < fragments.length; i++) {
            String[] frag = fragments[i].split("=");
            if (frag.length == 2)
            {
                params.put(frag[0], frag[1]);
            }
        }
        
        if (params.containsKey(param)) {
            return params.get(param);
        }
        else {
            return null;
        }
    }  
    
    //MD5加密
    public static String md5(String msg) {
        // Returns the MD5 digest as 32 lowercase hex characters, or "" if anything throws,
        // including a null msg. getBytes uses the platform default charset, so non-ASCII text
        // hashes as whatever bytes that charset produces.
        char hexDigits[]={'0','1','2','3','4','5','6',
                '7','8','9','a','b','c','d','e','f'};    
        String rslt = "";
        try {
            byte[] btInput = msg.getBytes();  
            //获得MD5摘要算法的 MessageDigest 对象  
            MessageDigest md5Inst = MessageDigest.getInstance("MD5");  
            //使用指定的字节更新摘要  
            md5Inst.update(btInput);  
            //获得密文  
            byte[] md = md5Inst.digest();  
            //把密文转换成十六进制的字符串形式 
            int tmp;  
            char chr[] = new char[md.length*2];    
            int k = 0;    
            for (byte item:md) {
                tmp = item;    
                // tmp is the sign-extended byte; >>>4 & 0xf keeps the high nibble and & 0xf the
                // low one, e.g. byte 0xAB, held as -85, gives 'a' then 'b'.
                chr[k++] = hexDigits[tmp>>>4 & 0xf];    
                chr[k++] = hexDigits[tmp & 0xf];
            } 
            rslt = new String(chr);
        }
        catch(Exception e){
            rslt = "";
        }
        return rslt;
    }
    
    public static String wrapTag(String id, String tabName, String tabTxt) {
        // The arguments are joined between fixed delimiters without escaping, e.g. ("7", "a", "b")
        // gives "*@***@7++#a=!=b**".
        return "*@***@" + id + "++#" + tabName + "=!=" + tabTxt + "**";
    }
    
    /**
     * Resolves url, appends every entry as &key=value in the map's iteration order, then turns the
     * first '&' in the whole string into '?'. e.g. path "p" with {x=1} gives the resolved base
     * plus "p?x=1". Keys and values are not encoded, and params must be non-null.
     */
    public static String appendParams(String url, Map<String, String> params) {
        url = AppUtils.resolveUrl(url); 
        StringBuffer uri = new StringBuffer(url);  
        for(Map.Entry<String, String> entry : params.entrySet()) {  
            uri.append("&").append(entry.getKey()).append("=").append(entry.getValue());  
        }  
        url = uri.toString().replaceFirst("&", "?");  
        
        return url;
    }
    
    /**
     * Case-sensitive exact match against each element; strs and its elements must be non-null,
     * while a null str simply matches nothing.
     */
    public static boolean containsString(String str, String[] strs) {
        boolean isContain = false;
        
        for (String _str : strs) {
            if (_str.equals(str)) {
                isContain = true;
                break;
            }
        }
        
        return isContain;
    }
    
    public static String formatPrice(double val) {
        return formatPriceSigned(val, false);
    }
    
    /**
     * Rounds the magnitude half-up to two places and prints it after the yuan sign, with a
     * separate leading minus for negatives, e.g. -3.456 gives "-￥3.46".
     */
    public static String formatPriceSigned(double val, boolean signed) {
        DecimalFormat df = new DecimalFormat("￥0.00");
        
        if (val == 0 && signed) {
            return "-" + df.format(roundDouble(Math.abs(val), 2));
        } else if (val < 0) {
            return "-" + df.format(roundDouble(Math.abs(val), 2));
        } else {
            return df.format(roundDouble(Math.abs(val), 2));
        }
    }
    
    /**
     * Same rounding and sign handling without the currency sign, e.g. 2.5 gives "2.50".
     */
    public static String formatPriceFixed(double val) {
        DecimalFormat df = new DecimalFormat("0.00");

        if (val < 0) {
            return "-" + df.format(roundDouble(Math.abs(val), 2));
        } else {
            return df.format(roundDouble(Math.abs(val), 2));
        }
    }
    
    /**
     * new BigDecimal(double) keeps the exact binary value, so a half that is not exactly
     * representable can round down, e.g. 1.005 is stored slightly below 1.005 and comes back as
     * 1.0.
     */
    public static double roundDouble(double val, int precision) {
        BigDecimal b = new BigDecimal(val);
        return b.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    /**
     * Strips one leading full-width or half-width yuan sign, then adds the full-width sign only if
     * the rest passes isNumeric, so "¥12" becomes "￥12" and "abc" comes back unchanged. val must
     * be non-null, because isNumeric hands it to the matcher.
     */
    public static String addYuanPrefix(String val) {
        String suffix = "￥";

        if (!TextUtils.isEmpty(val)) {
            if (val.startsWith("￥") || val.startsWith("¥")) {
                val = val.substring(1);
            }
        }

        //check is a number
        if (isNumeric(val)) {
            val = suffix + val;
        }
        
        return val;
    }
    
    /**
     * val must be non-null. An empty string, or a lone yuan sign, is returned empty: isNumeric
     * accepts "", which parseDouble refuses.
     */
    public static String formatPriceString(String val) {
        if (!TextUtils.isEmpty(val)) {
            if (val.startsWith("￥") || val.startsWith("¥")) {
                val = val.substring(1);
            }
        }

        //check is a number
        if (!TextUtils.isEmpty(val) && isNumeric(val)) {
            // e.g. "¥5" is stripped to "5" and becomes "￥5.00" through formatPrice.
            val = formatPrice(Double.parseDouble(val));
        }
        
        return val;
    }
    
    /**
     * Accepts plain digit strings, including the empty string and ones with leading zeros, or
     * decimals whose integer part is 0 or starts with 1 to 9, e.g. "12.5", "0.5" and "007" pass
     * while "01.5", "-1" and "1." fail.
     */
    public static boolean isNumeric(String str) {  
        Pattern pattern = Pattern.compile("[0-9]*|([1-9]+[0-9]*|0)(\\.[\\d]+)?");  //匹配浮点数  
        Matcher matcher = pattern.matcher(str);  
        if (matcher != null) {  
           return matcher.matches();  
        } else {  
           return false;  
        }  
     }
    
    /**
     * Writes one set of host names under fixed AppPrefs keys; initLabUrls writes another set under
     * the same keys, so whichever runs last decides the stored values.
     */
    public static void initTestUrls(Context context){
        AppPrefs.putSetting(context, "moburl", "mobapi");
        AppPrefs.putSetting(context, "dootaurl", "doota");
        AppPrefs.putSetting(context, "fxdootaurl", "fxdoota");
        AppPrefs.putSetting(context, "imUrl", "im");
        AppPrefs.putSetting(context, "accountUrl", "account");
        AppPrefs.putSetting(context, "fastPayUrl", "mpay");
        AppPrefs.putSetting(context, "wapUrl", "zhifu");
        AppPrefs.putSetting(context, "huahuaApi", "huahuaapi");
        AppPrefs.putSetting(context, "pushuserApi", "pushuserapi");
        AppPrefs.putSetting(context, "mdWap", "");
    }
    
    public static void initLabUrls(Context context){
        AppPrefs.putSetting(context, "moburl", "apilab");
        AppPrefs.putSetting(context, "dootaurl", "dootalab");
        AppPrefs.putSetting(context, "fxdootaurl", "fxdoota.newlab");
        AppPrefs.putSetting(context, "imUrl", "imlab");
        AppPrefs.putSetting(context, "accountUrl", "accountlab");
        AppPrefs.putSetting(context, "fastPayUrl", "mpay");
        AppPrefs.putSetting(context, "wapUrl", "zhifu.newlab");
        AppPrefs.putSetting(context, "huahuaApi", "hualab");
        AppPrefs.putSetting(context, "pushuserApi", "pushlab");
        AppPrefs.putSetting(context, "mdWap", "mfx.newlab");
    }
}
