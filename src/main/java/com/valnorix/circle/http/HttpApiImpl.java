/*
 * Sends the app's HTTP traffic through one static Apache HttpClient and works out which server
 * root each feature talks to. The first instance builds the shared client. That client has a
 * pooled thread-safe connection manager, 15-second timeouts, redirects turned off and, on WAP
 * networks, a carrier proxy; every later instance reuses it. The request builders add device
 * fields (imei, mac, qudaoid) to the caller's parameters before encoding them, and the token
 * variants also add an access_token. The static get*Url helpers pick a base from saved settings
 * and fall back to the public static fields, which initDefaultUrls seeds through settings and
 * applyServerBase can point at one root.
 */
package com.valnorix.circle.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpApiImpl implements HttpApi {

    /**
     * The base-URL fields are public, static and mutable, and applyServerBase rewrites most of
     * them at runtime, so read them when a request is built rather than caching them.
     */
    public static String apiUrl = "http://mobapi.app.example/2.0/";
    public static String dootaUrl = "http://doota.app.example/2.0/";
    public static String imUrl = "http://im.app.example/";
    public static String accountUrl = "https://account.app.example/2.0/";

    /**
     * getDootaUrl falls back to this field rather than dootaUrl, which is why applyServerBase
     * assigns both.
     */
    public static String defaultDootaUrl = dootaUrl;
    public static String fxDootaUrl = "http://fxdoota.app.example/2.0/";

    public static String fastPayUrl = "https://mpay.app.example/payaccess/";
    public static String defaultFastPayUrl = fastPayUrl;

    /** 图形校验码URL */
    public static String captchaUrl = "http://captcha.app.example/";

    public static String urlPrefix = "";
    public static String urlSuffix = "";

    public static String findPwdUrl = "http://m.app.example/user/findPwd";

    public static  String huahuaApiUrl = "http://huahuaapi.app.example/";
    public static  String pushApiUrl = "http://pushapi.app.example";

    /**
     * Setting (AppPrefs.putSetting) holding one server root URL, e.g. a stand-in server on this
     * machine. When it is set, applyServerBase points every host above at that root.
     */
    public static final String SETTING_SERVER_BASE = "serverBase";

    /**
     * Shared by all instances and created once by the first constructor call, so the proxy and
     * user agent chosen at that moment stay in effect for every later request.
     */
    private static DefaultHttpClient httpClient;

    /**
     * The first instance creates the shared client; later instances only check that it exists and
     * reuse it.
     */
    protected HttpApiImpl() {
        if (httpClient == null)
            httpClient = createHttpClient();
    }

    /**
     * 创建一个自定义的HttpClient实例
     */
    private static final DefaultHttpClient createHttpClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
        // Plain http goes on port 80 and https on 443; a URL with no explicit port uses these.
        schemeRegistry.register(new Scheme("http", plainSocketFactory,  80));
        // If building the SSL factory throws, the exception is only printed and no https scheme is
        // registered, so this client then has no route for https URLs.
        try {
            SSLSocketFactory sslSocketFactory = new SSLSocketFactory((KeyStore) null);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }

        HttpParams params = createHttpParams();

        // WAP connections go through the carrier's proxy
        if("cmwap".equals(ValnorixApplication.connNetType)){
            params.setParameter("http.route.default-proxy", new HttpHost("10.0.0.172", 80));
        }else if("3gwap".equals(ValnorixApplication.connNetType)){
            params.setParameter("http.route.default-proxy", new HttpHost("10.0.0.172", 80));
        }else if("uniwap".equals(ValnorixApplication.connNetType)){
            params.setParameter("http.route.default-proxy", new HttpHost("10.0.0.172", 80));
        }else if("ctwap".equals(ValnorixApplication.connNetType)){
            params.setParameter("http.route.default-proxy", new HttpHost("10.0.0.200", 80));
        }
        // With redirects off, a 3xx response is handed back to the caller as it is instead of
        // being followed.
        HttpClientParams.setRedirecting(params,false);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // The thread-safe manager lets several threads share this single client; on failure,
        // executeGet and executePost abort the request so its pooled connection is released.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(manager, params);
        // Every request sent and response received through this client passes through these two
        // interceptors.
        client.addRequestInterceptor(new ClientRequestInterceptor());
        client.addResponseInterceptor(new ClientResponseInterceptor());
        return client;
    }

    /**
     * Builds the shared settings: 15,000 ms for connecting and for waiting on data, 8 KB socket
     * buffers, HTTP/1.1 and the app's user agent. Stale checking is off, so a pooled connection is
     * not probed before reuse, and the execute methods sweep expired ones instead.
     */
    private static HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params,ValnorixApplication.getUserAgent());
        return params;
    }

    /**
     * A null request is rejected with a message-less IOException. Expired pooled connections are
     * closed first. If execution fails, the request is aborted to free its connection and the same
     * exception is rethrown unchanged.
     */
    @Override
    public HttpResponse executeGet(HttpGet get) throws IOException {
        if (get == null) {
            throw new IOException();
        }
        HttpResponse response;
        try {
            httpClient.getConnectionManager().closeExpiredConnections();
            response = httpClient.execute(get);
        } catch (IOException e) {
            get.abort();
            throw e;
        }
        return response;
    }

    /**
     * Same flow as executeGet, applied to a POST.
     */
    @Override
    public HttpResponse executePost(HttpPost post) throws IOException {
        if (post == null) {
            throw new IOException();
        }
        HttpResponse response;
        try {
            httpClient.getConnectionManager().closeExpiredConnections();
            response = httpClient.execute(post);
        } catch (IOException e) {
            post.abort();
            throw e;
        }
        return response;
    }

    /**
     * Adds imei, mac, qudaoid and access_token to params and encodes them as a UTF-8 query. A null
     * list is replaced with a new one. A non-null list is changed in place, so reusing it for a
     * second build repeats every added field. Example: [page=1] yields
     * url?page=1&imei=..&mac=..&qudaoid=..&access_token=..
     */
    @Override
    public HttpGet buildGetRequest(String url, List<NameValuePair> params) throws RequestHelper.RequestException {

        // The device id is looked up only while the cached ValnorixApplication.imei is empty; once
        // set, later builds reuse it.
        if (TextUtils.isEmpty(ValnorixApplication.imei)) {
            TelephonyManager tm = (TelephonyManager) ValnorixApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            ValnorixApplication.imei = tm.getDeviceId();
        }
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        params.add(new BasicNameValuePair("imei", String.valueOf(ValnorixApplication.imei)));
        params.add(new BasicNameValuePair("mac", String.valueOf(ValnorixApplication.mac)));
        params.add(new BasicNameValuePair("qudaoid", String.valueOf(ValnorixApplication.CLIENT_CODE)));
        // The saved token wins, and AuthHelper is asked only when it is empty. If both are empty,
        // the build stops with RequestException code -1 before any URL is made.
        String accessToken = AppPrefs.getAccessToken(ValnorixApplication.getInstance());
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = AuthHelper.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                throw new RequestHelper.RequestException("access-token is empty", -1);
            }
        }
        params.add(new BasicNameValuePair("access_token", accessToken));
        // The __mls__force__split setting is forwarded only when LogUtil.debugEnabled is true and
        // the setting is non-empty; otherwise it is never sent.
        if (LogUtil.debugEnabled && !TextUtils.isEmpty(AppPrefs.getSetting(ValnorixApplication.getInstance(), "__mls__force__split"))) {
            params.add(new BasicNameValuePair("__mls__force__split", AppPrefs.getSetting(ValnorixApplication.getInstance(), "__mls__force__split")));
        }
        // The URL always gains a '?' because params now holds at least the device fields, so url
        // must not carry a query of its own or two '?' would appear.
        String query = URLEncodedUtils.format(params, "UTF-8");
        HttpGet get = new HttpGet(url + "?" + query);
        // The token value is masked as *** in the logged URL only; the request itself keeps the
        // real token.
        LogUtil.logWarn("HttpApiImpl", "GET: " + get.getURI().toString().replaceAll("access_token=[^&]*", "access_token=***"));
        return get;
    }

    /**
     * Applies the same device fields and token rules as buildGetRequest but sends them as a UTF-8
     * form body, so the request URL stays exactly url. A missing-token RequestException passes
     * straight through; only an encoding failure becomes IllegalArgumentException.
     */
    @Override
    public HttpPost buildPostRequest(String url, List<NameValuePair> params)
            throws RequestHelper.RequestException {
        HttpPost post = new HttpPost(url);
        try {
            if (TextUtils.isEmpty(ValnorixApplication.imei)) {
                TelephonyManager tm = (TelephonyManager) ValnorixApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                ValnorixApplication.imei = tm.getDeviceId();
            }
            if (params == null) {
                params = new ArrayList<NameValuePair>();
            }
            params.add(new BasicNameValuePair("imei", String.valueOf(ValnorixApplication.imei)));
            params.add(new BasicNameValuePair("mac", String.valueOf(ValnorixApplication.mac)));
            params.add(new BasicNameValuePair("qudaoid", String.valueOf(ValnorixApplication.CLIENT_CODE)));
            String accessToken = AppPrefs.getAccessToken(ValnorixApplication.getInstance());
            if (TextUtils.isEmpty(accessToken)) {
                accessToken = AuthHelper.getAccessToken();
                if (TextUtils.isEmpty(accessToken)) {
                    throw new RequestHelper.RequestException("access-token is empty", -1);
                }
            }
            params.add(new BasicNameValuePair("access_token", accessToken));
            if (LogUtil.debugEnabled && !TextUtils.isEmpty(AppPrefs.getSetting(ValnorixApplication.getInstance(), "__mls__force__split"))) {
                params.add(new BasicNameValuePair("__mls__force__split", AppPrefs.getSetting(ValnorixApplication.getInstance(), "__mls__force__split")));
            }
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }

        // Used for logging only. A list prints as [a=1, b=2], so swapping ', ' for '&' and
        // dropping the brackets gives ?a=1&b=2, with the token masked. Values that contain ', ' or
        // brackets appear altered in the log but not in the body.
        if(params != null){
            String query = params.toString();
            if(!TextUtils.isEmpty(query)){
                query = "?" + query.replaceAll(", ", "&").replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("access_token=[^&]*", "access_token=***");
                LogUtil.logWarn("HttpApiImpl", "POST: " + post.getURI().toString() + query);
            }
        }
        return post;
    }

    /**
     * Works like buildGetRequest without the access token or the debug parameter, so it never
     * fails for a missing token and logs nothing. The caller's list is still changed in place.
     */
    @Override
    public HttpGet buildGetRequestNoToken(String url, List<NameValuePair> params){
        HttpGet get;
        if (TextUtils.isEmpty(ValnorixApplication.imei)) {
            TelephonyManager tm = (TelephonyManager) ValnorixApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            ValnorixApplication.imei = tm.getDeviceId();
        }
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        params.add(new BasicNameValuePair("imei",String.valueOf(ValnorixApplication.imei)));
        params.add(new BasicNameValuePair("mac",String.valueOf(ValnorixApplication.mac)));
        params.add(new BasicNameValuePair("qudaoid", String.valueOf(ValnorixApplication.CLIENT_CODE)));
        String query = URLEncodedUtils.format(params, "UTF-8");
        get = new HttpGet(url+"?"+query);
        return get;
    }


    /**
     * Chooses the api base in order: the moburl setting used as a full host label, then
     * standardUrl inserted after mobapi. as an environment label, then the apiUrl field. Example:
     * standardUrl lab3 with no moburl gives host mobapi.lab3 under the app domain with path 2.0/.
     * Once initDefaultUrls has stored moburl, the apiUrl field is no longer reached.
     */
    public static String getApiUrl(Context context) {
        String baseUrl = AppPrefs.getSetting(context, "moburl");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + baseUrl + ".app.example/2.0/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "http://mobapi." + standardUrl + ".app.example/2.0/";
        } else {
            baseUrl = HttpApiImpl.apiUrl;
        }

        return baseUrl;
    }

    /**
     * Same priority as getApiUrl, using the dootaurl setting and a doota. host, with
     * defaultDootaUrl as the last fallback.
     */
    public static String getDootaUrl(Context context) {
        String baseUrl = AppPrefs.getSetting(context, "dootaurl");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + baseUrl + ".app.example/2.0/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "http://doota." + standardUrl + ".app.example/2.0/";
        } else {
            baseUrl = HttpApiImpl.defaultDootaUrl;
        }

        return baseUrl;
    }

    /**
     * Same pattern with the fxdootaurl setting and an fxdoota. host, falling back to fxDootaUrl.
     */
    public static String getFxDootaUrl(Context context) {
        String baseUrl = AppPrefs.getSetting(context, "fxdootaurl");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + baseUrl + ".app.example/2.0/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "http://fxdoota." + standardUrl + ".app.example/2.0/";
        } else {
            baseUrl = HttpApiImpl.fxDootaUrl;
        }

        return baseUrl;
    }

    /**
     * 获取im的域名
     */
    public static String getImUrl(Context context) {
        // Same priority as the others, but the base ends at the host root instead of 2.0/.
        String baseUrl = AppPrefs.getSetting(context, "imUrl");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + baseUrl + ".app.example/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "http://im." + standardUrl + ".app.example/";
        } else {
            baseUrl = HttpApiImpl.imUrl;
        }

        return baseUrl;
    }


    /**
     * 获取用户中心的域名
     */
    public static String getAccountUrl(Context context) {
        // In both setting branches, lab4 and lab3 values are sent to a mobapi host over plain
        // http, and every other value gets https. A saved accountUrl containing lab4 or lab3 maps
        // to one fixed mobapi host for that lab and ignores the rest of the label, whereas the
        // standardUrl branch keeps the whole label.
        String baseUrl = AppPrefs.getSetting(context, "accountUrl");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            if (baseUrl.contains("lab4")) {
                baseUrl = "http://mobapi.lab4.app.example/2.0/";
            } else if (baseUrl.contains("lab3")) {
                baseUrl = "http://mobapi.lab3.app.example/2.0/";
            } else {
                baseUrl = "https://" + baseUrl + ".app.example/2.0/";
            }

        } else if (!TextUtils.isEmpty(standardUrl)) {
            if (standardUrl.contains("lab4")) {
                baseUrl = "http://mobapi." + standardUrl + ".app.example/2.0/";
            } else if (standardUrl.contains("lab3")) {
                baseUrl = "http://mobapi." + standardUrl + ".app.example/2.0/";
            } else {
                baseUrl = "https://account." + standardUrl + ".app.example/2.0/";
            }

        } else {
            baseUrl = HttpApiImpl.accountUrl;
        }
        return baseUrl;
    }

    /**
     * 获取快捷支付的域名
     */
    public static String getFastPayUrl(Context context) {
        // Every branch uses https and the payaccess/ path; the fallback is defaultFastPayUrl,
        // which applyServerBase keeps equal to fastPayUrl.
        String baseUrl = AppPrefs.getSetting(context, "fastPayUrl");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://" + baseUrl + ".app.example/payaccess/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "https://mpay." + standardUrl + ".app.example/payaccess/";
        } else {
            baseUrl = HttpApiImpl.defaultFastPayUrl;
        }
        return baseUrl;
    }
    /**
     * 获取wap的域名
     */
    public static String getWapUrl(Context context) {
        // The last fallback is a literal rather than a field, so applyServerBase has no effect on
        // this base.
        String baseUrl = AppPrefs.getSetting(context, "wapUrl");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://" + baseUrl + ".app.example/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "https://zhifu." + standardUrl + ".app.example/";
        } else {
            baseUrl = "https://zhifu.app.example/";
        }
        return baseUrl;
    }

    /**
     * 获取图形校验码域名
     */
    public static String getCaptchaUrl(Context context) {
        // Same priority pattern, with the captchaUrl field as the fallback.
        String baseUrl = AppPrefs.getSetting(context, "captchaUrl");
        String standardUrl = AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + baseUrl + ".app.example/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "http://captcha." + standardUrl + ".app.example/";
        } else {
            baseUrl = HttpApiImpl.captchaUrl;
        }
        return baseUrl;
    }

    /**
     * 获取华华的域名
     */
    public static String getHuahuaApiUrl(Context context) {
        // Same priority pattern, with the huahuaApi setting and the huahuaApiUrl field.
        String baseUrl = AppPrefs.getSetting(context, "huahuaApi");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + baseUrl + ".app.example/";
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "http://huahuaapi." + standardUrl + ".app.example/";
        } else {
            baseUrl = HttpApiImpl.huahuaApiUrl;
        }
        return baseUrl;
    }


    /**
     * 获取推送的域名
     */
    public static String getPushUrl(Context context) {
        // The default push base carries port 3080. A saved label gets that port only when it
        // rebuilds pushApiUrl exactly, that is the label pushapi. The pushuserapi label stored by
        // initDefaultUrls, and any standardUrl host, get no port. applyServerBase does not touch
        // pushApiUrl.
        String baseUrl = AppPrefs.getSetting(context, "pushuserApi");
        String standardUrl =  AppPrefs.getSetting(context, "standardUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://" + baseUrl + ".app.example";
            if (HttpApiImpl.pushApiUrl.equals(baseUrl)) {
                baseUrl = baseUrl + ":3080/";
            } else {
                baseUrl = baseUrl + "/";
            }
        } else if (!TextUtils.isEmpty(standardUrl)) {
            baseUrl = "http://pushapi." + standardUrl + ".app.example/";
        } else {
            baseUrl = HttpApiImpl.pushApiUrl + ":3080/";
        }
        return baseUrl;
    }

    /**
     * 所有域名指向同一服务器：with the serverBase setting non-empty, the api, doota, fxdoota,
     * account and im bases become root + "2.0/" (im: root), fast pay root + "payaccess/", and
     * captcha and huahua the root itself. Does nothing while the setting is empty.
     */
    public static void applyServerBase(Context context) {
        // A null context is ignored as well as an empty setting.
        if (context == null) {
            return;
        }
        String root = AppPrefs.getSetting(context, SETTING_SERVER_BASE);
        if (TextUtils.isEmpty(root)) {
            return;
        }
        // A missing trailing slash is added, so root R becomes R/ and the api base becomes R/2.0/.
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        // These fields are only the last fallbacks of the get*Url helpers, so a non-empty per-host
        // or standardUrl setting still takes precedence over the root.
        apiUrl = root + "2.0/";
        // The default* copies are the values getDootaUrl and getFastPayUrl fall back to, so they
        // must change together with the main fields.
        dootaUrl = defaultDootaUrl = root + "2.0/";
        fxDootaUrl = root + "2.0/";
        accountUrl = root + "2.0/";
        imUrl = root;
        fastPayUrl = defaultFastPayUrl = root + "payaccess/";
        captchaUrl = root;
        huahuaApiUrl = root;
        // findPwdUrl also moves under the root, and the prefix and suffix are cleared.
        findPwdUrl = root + "user/findPwd";
        urlPrefix = "";
        urlSuffix = "";
    }

    /***
     * 初始化多域名参数
     * @param context Context对象
     */
    public static void initDefaultUrls(Context context) {
        // Runs only when no standardUrl is saved, and writes a label only where the setting is
        // still empty, so values saved earlier survive. Because the getters prefer these labels, a
        // standardUrl saved later is ignored for every host whose label is filled.
        if (TextUtils.isEmpty(AppPrefs.getSetting(context, "standardUrl"))) {
            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "moburl"))) {
                AppPrefs.putSetting(context, "moburl", "mobapi");
            }

            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "dootaurl"))) {
                AppPrefs.putSetting(context, "dootaurl", "doota");
            }

            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "imUrl"))) {
                AppPrefs.putSetting(context, "imUrl", "im");
            }

            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "accountUrl"))) {
                AppPrefs.putSetting(context, "accountUrl", "account");
            }

            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "fastPayUrl"))) {
                AppPrefs.putSetting(context, "fastPayUrl", "mpay");
            }
            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "wapUrl"))) {
                AppPrefs.putSetting(context, "wapUrl", "zhifu");
            }
            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "captchaUrl"))) {
                AppPrefs.putSetting(context, "captchaUrl", "captcha");
            }

            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "huahuaApi"))) {
                AppPrefs.putSetting(context, "huahuaApi", "huahuaapi");
            }
            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "pushuserApi"))) {
                AppPrefs.putSetting(context, "pushuserApi", "pushuserapi");
            }


            if (TextUtils.isEmpty(AppPrefs.getSetting(context, "fxdootaurl"))) {
                AppPrefs.putSetting(context, "fxdootaurl", "fxdoota");
            }
        }
    }



    static class TrustAllSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            ClientTrustManager trustManager = new ClientTrustManager(this);

            sslContext.init(null, new TrustManager[] { trustManager }, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Wraps an entity so that reading its content goes through a GZIPInputStream, which inflates
     * the compressed bytes.
     */
    static class GzipResponseEntity extends HttpEntityWrapper {

        public GzipResponseEntity(HttpEntity wrappedEntity) {
            super(wrappedEntity);
        }

        @Override
        public InputStream getContent() throws IOException {
            return new GZIPInputStream(this.wrappedEntity.getContent());
        }

        /**
         * Reports -1, meaning unknown, because the inflated size differs from the compressed
         * length the server declared.
         */
        @Override
        public long getContentLength() {
            return -1L;
        }

    }
}
