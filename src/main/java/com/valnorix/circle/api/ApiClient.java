/*
 * Turns a path and its parameters into an AndroidAsync request, sends it and tracks it by id until
 * the answer returns. The path of a call is get, post, upload or download, then currentToken, then
 * buildRequest or createRequest, then sendRequest and track. With no token, waitForToken queues a
 * listener instead and sends a single oauth/authorize for the whole queue. pendingListeners,
 * requestTags, accessToken and lastRequestId are static and shared by every client.
 * requestCallbacks belongs to each instance, which is why cancel looks up the owner first.
 */
package com.valnorix.circle.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.UrlEncodedFormBody;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.json.ActivityHelper;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 接口请求基类（AndroidAsync）。
 * <p>
 * Every path is routed to its host by AppUtils.resolveUrl and carries imei, mac, qudaoid and the
 * access token. Without a stored token the request waits in pendingListeners while
 * oauth/authorize (and oauth/access_token) run through OauthTokenCallback, then is replayed by a
 * TokenRefreshRetry* listener. Each request gets an id (a millisecond timestamp) that is handed to
 * ResponseCallback.onStart before the request goes out and that cancel/cancelRequest take.
 * ApiResponseCallback converts the reply to the callback's type argument and ResponseDispatch
 * delivers it on the main thread: HTTP 200 to onSuccess, anything else to onFailure.
 * <p>
 * request, send, sendRequest, backgroundRequest and requestPurse are the names callers use for
 * post; getDefault, getApi and getCircleApi for getInstance; uploadImage, uploadFile and the
 * six-argument request for upload.
 */
public class ApiClient {

    /**
     * Milliseconds, applied by prepare to every request.
     */
    private static final int TIMEOUT = 15000;

    /** 上传文件的表单字段名，与 http/UploadThread 相同 */
    private static final String FILE_PART_NAME = "attach[]";

    /**
     * Only the base-class instance; subclasses such as AccountApi keep their own.
     */
    private static ApiClient sInstance;

    /** Requests waiting for an access token; also the lock of the token flow. */
    static final List<TokenListener> pendingListeners = new ArrayList<TokenListener>();

    /** Request id -> the client that sent it, for the static cancelRequest. */
    static final Map<Long, ApiClient> requestTags = new ConcurrentHashMap<Long, ApiClient>();

    /**
     * Last id handed out, kept so ids rise strictly even within one millisecond.
     */
    private static long lastRequestId;

    /**
     * Fallback handler for the main looper, made once when the application supplies none.
     */
    private static Handler mainHandler;

    /** Request id -> the running request, removed when its answer arrives. */
    final Map<Long, Future> requestCallbacks = new ConcurrentHashMap<Long, Future>();

    /**
     * The token the last request used; OauthTokenCallback sets it before replaying. One for all
     * clients: the queued requests of every Api read it from their own owner.
     */
    static String accessToken;

    /** Model converter: fromJsonOrNull reads a reply, toJson writes JSON. */
    final ActivityHelper converter = new ActivityHelper();

    public ApiClient() {
    }

    public static ApiClient getInstance() {
        if (sInstance == null) {
            sInstance = new ApiClient();
        }
        return sInstance;
    }

    public static ApiClient getDefault() {
        return getInstance();
    }

    public static ApiClient getApi() {
        return getInstance();
    }

    public static ApiClient getCircleApi() {
        return getInstance();
    }

    /** GET 请求 */
    public void get(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback) {
        // Reading the token also refreshes the static accessToken when a non-empty one is stored.
        String token = currentToken();
        if (TextUtils.isEmpty(token)) {
            // The deferred request is held whole by its listener: GETs use
            // TokenRefreshRetryActivity, POSTs TokenRefreshRetryNoCache, uploads TokenRefreshRetry
            // and downloads TokenRefreshRetryWithCache.
            waitForToken(new TokenRefreshRetryActivity(this, path, params, activity, callback));
            return;
        }
        // true selects a GET with all parameters in the query string.
        sendRequest(this, activity, path, buildRequest(this, path, params, token, true), callback);
    }

    /** POST 请求（表单） */
    public void post(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback) {
        String token = currentToken();
        if (TextUtils.isEmpty(token)) {
            waitForToken(new TokenRefreshRetryNoCache(this, path, params, activity, callback));
            return;
        }
        // false selects a POST with a URL-encoded form body.
        sendRequest(this, activity, path, buildRequest(this, path, params, token, false), callback);
    }

    public void request(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback) {
        post(activity, path, params, callback);
    }

    public void send(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback) {
        post(activity, path, params, callback);
    }

    public void sendRequest(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback) {
        post(activity, path, params, callback);
    }

    public void backgroundRequest(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback) {
        post(activity, path, params, callback);
    }

    public void requestPurse(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback) {
        post(activity, path, params, callback);
    }

    /**
     * 上传文件：params as form fields plus the file at filePath; with inMemory the image is
     * re-encoded upright (CachedFileRequest). Progress goes to callback.onUploadProgress.
     */
    public void upload(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback,
                       String filePath, boolean inMemory) {
        String token = currentToken();
        if (TextUtils.isEmpty(token)) {
            waitForToken(new TokenRefreshRetry(this, path, params, filePath, inMemory, callback, activity));
            return;
        }
        // createRequest builds a multipart body carrying the fields and the file instead of a form
        // body.
        sendRequest(this, activity, path, createRequest(this, path, params, token, filePath, inMemory, callback), callback);
    }

    public void request(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback,
                        String filePath, boolean inMemory) {
        upload(activity, path, params, callback, filePath, inMemory);
    }

    public void uploadImage(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback,
                            String filePath, boolean inMemory) {
        upload(activity, path, params, callback, filePath, inMemory);
    }

    public void uploadFile(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback,
                           String filePath, boolean inMemory) {
        upload(activity, path, params, callback, filePath, inMemory);
    }

    /** 下载文件到 savePath；the callback's onSuccess receives the File. */
    public void download(Activity activity, String path, List<? extends NameValuePair> params, ResponseCallback callback,
                         String savePath) {
        String token = currentToken();
        if (TextUtils.isEmpty(token)) {
            waitForToken(new TokenRefreshRetryWithCache(this, path, params, activity, callback, savePath));
            return;
        }
        // The five-argument sendRequest takes no path and saves the answer to savePath.
        sendRequest(this, activity, buildRequest(this, path, params, token, true), callback, savePath);
    }

    /** 取消请求 */
    public void cancel(long requestId) {
        // the request may have been sent by another client (e.g. HomeApi, cancelled via getDefault)
        ApiClient owner = requestTags.remove(Long.valueOf(requestId));
        // When requestTags has no entry, because the request was already answered or never
        // tracked, this client's own map is tried.
        ApiClient client = owner != null ? owner : this;
        // Removed before cancelling, so a second cancel of the same id finds nothing and does
        // nothing.
        Future future = client.requestCallbacks.remove(Long.valueOf(requestId));
        // A null future means the answer already came or the id is unknown, and then nothing is
        // cancelled.
        if (future != null) {
            future.cancel();
            LogUtil.logDebug("httpapi", "cancel request " + requestId);
        }
    }

    /** 取消请求（任一客户端发出的） */
    public static void cancelRequest(long requestId) {
        // getInstance is only the starting point; cancel finds the client that really sent the
        // request through requestTags.
        getInstance().cancel(requestId);
    }

    /**
     * Start hooks hand the new request id here. The id is already tracked by sendRequest, so this
     * only logs it.
     */
    public static void registerRequest(long requestId) {
        LogUtil.logDebug("httpapi", "request " + requestId);
    }

    /** 在主线程执行 */
    static void postToMain(ApiClient owner, Runnable runnable) {
        // The application's handler is used first; when it gives null, one handler on the main
        // looper is created under the class lock and reused.
        Handler handler = ValnorixApplication.getMainHandler();
        if (handler == null) {
            synchronized (ApiClient.class) {
                if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(runnable);
    }

    /** GET (get true) or form POST to the path's host, with the common parameters and token. */
    static AsyncHttpRequest buildRequest(ApiClient owner, String path, List params, String token, boolean get) {
        // resolveUrl picks the host for the path, and the result may already carry a query.
        String url = AppUtils.resolveUrl(path);
        List<NameValuePair> all = commonParams(params, token);
        AsyncHttpRequest request;
        if (get) {
            // Names and values are URL-encoded as UTF-8.
            String query = URLEncodedUtils.format(all, "UTF-8");
            // For example, base?x=1 plus imei=5 gives base?x=1&imei=5, while base alone gives
            // base?imei=5.
            request = new AsyncHttpGet(url + (url.contains("?") ? "&" : "?") + query);
            // The token value is masked before the query is logged.
            LogUtil.logWarn("httpapi", "GET: " + url + "?" + query.replaceAll("access_token=[^&]*", "access_token=***"));
        } else {
            AsyncHttpPost post = new AsyncHttpPost(url);
            Multimap form = new Multimap();
            for (NameValuePair pair : all) {
                // Each pair is added separately, so repeated names in the list are all sent.
                form.add(pair.getName(), pair.getValue());
            }
            post.setBody(new UrlEncodedFormBody(form));
            request = post;
            // The list's toString separates pairs with commas and ends with ], so the mask stops
            // at either of them.
            LogUtil.logWarn("httpapi", "POST: " + url + " " + all.toString().replaceAll("access_token=[^,\\]]*", "access_token=***"));
        }
        // Timeout, no redirects and the User-Agent are set for both GET and POST.
        prepare(request);
        return request;
    }

    /** Multipart POST: every parameter as a form field plus the file at filePath. */
    static AsyncHttpRequest createRequest(ApiClient owner, String path, List params, String token, String filePath,
                                          boolean inMemory, ResponseCallback callback) {
        String url = AppUtils.resolveUrl(path);
        MultipartFormDataBody body = new MultipartFormDataBody();
        for (NameValuePair pair : commonParams(params, token)) {
            // Parameters with a null value are left out of the multipart body.
            if (pair.getValue() != null) {
                body.addStringPart(pair.getName(), pair.getValue());
            }
        }
        File file = new File(filePath);
        // The file goes under the field name attach[], and CachedFileRequest is given inMemory,
        // the path and the callback for progress.
        body.addPart(new CachedFileRequest(owner, FILE_PART_NAME, file, inMemory, filePath, callback, file));
        AsyncHttpPost post = new AsyncHttpPost(url);
        post.setBody(body);
        prepare(post);
        LogUtil.logWarn("httpapi", "UPLOAD: " + url + " " + filePath);
        return post;
    }

    /** Sends a built request; the answer goes through ApiResponseCallback. */
    static void sendRequest(ApiClient owner, Activity activity, String path, AsyncHttpRequest request, ResponseCallback callback) {
        // onStart gets the id before the request is executed and before track stores it.
        long requestId = nextRequestId();
        if (callback != null) {
            callback.onStart(requestId);
        }
        // executeString hands the body as text to ApiResponseCallback, which carries the id of
        // this request.
        Future future = AsyncHttpClient.getDefaultInstance().executeString(request,
                new ApiResponseCallback(owner, callback, activity, requestId));
        // Tracking follows execution because the Future exists only once executeString returns.
        track(owner, requestId, future);
    }

    /** Sends a built request whose answer is saved to savePath (FileDownloadListener). */
    static void sendRequest(ApiClient owner, Activity activity, AsyncHttpRequest request, ResponseCallback callback, String savePath) {
        long requestId = nextRequestId();
        if (callback != null) {
            callback.onStart(requestId);
        }
        // executeFile writes the answer to savePath; FileDownloadListener is not given the request
        // id.
        Future future = AsyncHttpClient.getDefaultInstance().executeFile(request, savePath,
                new FileDownloadListener(owner, callback, activity));
        track(owner, requestId, future);
    }

    private static void track(ApiClient owner, long requestId, Future future) {
        // The future is stored on the owner and the owner in the shared requestTags, and cancel
        // needs both.
        owner.requestCallbacks.put(Long.valueOf(requestId), future);
        requestTags.put(Long.valueOf(requestId), owner);
        // an answer that already arrived has no entry left to remove
        if (future.isDone()) {
            owner.requestCallbacks.remove(Long.valueOf(requestId));
            requestTags.remove(Long.valueOf(requestId));
        }
    }

    /**
     * Synchronized on the class, so concurrent callers never receive the same id.
     */
    private static synchronized long nextRequestId() {
        // For example, two calls in millisecond 1000 give 1000 and 1001, and a clock that steps
        // back still gives lastRequestId + 1.
        long id = System.currentTimeMillis();
        if (id <= lastRequestId) {
            id = lastRequestId + 1;
        }
        lastRequestId = id;
        return id;
    }

    private static void prepare(AsyncHttpRequest request) {
        request.setTimeout(TIMEOUT);
        // Without redirects a 3xx reply reaches the callback as a non-200 status.
        request.setFollowRedirect(false);
        request.setHeader("User-Agent", ValnorixApplication.getUserAgent());
    }

    /** The caller's parameters (copied) plus imei, mac, qudaoid and, when given, access_token. */
    private static List<NameValuePair> commonParams(List params, String token) {
        // A new list, so the caller's list is not changed.
        List<NameValuePair> all = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Object pair : params) {
                // params is a raw List, so an element that isn't a NameValuePair throws
                // ClassCastException here.
                all.add((NameValuePair) pair);
            }
        }
        // String.valueOf turns a null imei or mac into the text null.
        all.add(new BasicNameValuePair("imei", String.valueOf(ValnorixApplication.imei)));
        all.add(new BasicNameValuePair("mac", String.valueOf(ValnorixApplication.mac)));
        all.add(new BasicNameValuePair("qudaoid", String.valueOf(ValnorixApplication.CLIENT_CODE)));
        // Left out when empty, as for oauth/authorize, which passes a null token.
        if (!TextUtils.isEmpty(token)) {
            all.add(new BasicNameValuePair("access_token", token));
        }
        return all;
    }

    private String currentToken() {
        // Read from AppPrefs on every call, so a token stored by the OAuth flow is used by the
        // next request.
        String token = AppPrefs.getAccessToken(ValnorixApplication.getInstance());
        // Only a non-empty token replaces accessToken; an empty one leaves the previous value.
        if (!TextUtils.isEmpty(token)) {
            accessToken = token;
        }
        return token;
    }

    /** Queues the listener; the first one in the queue starts the OAuth flow. */
    private void waitForToken(TokenListener listener) {
        boolean first;
        // The check and the add share one lock, so exactly one caller sees the queue empty and
        // starts the flow.
        synchronized (pendingListeners) {
            first = pendingListeners.isEmpty();
            pendingListeners.add(listener);
        }
        // Later callers only join the queue and wait for OauthTokenCallback to serve them.
        if (first) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("response_type", "code"));
            params.add(new BasicNameValuePair("client_id", ValnorixApplication.CLIENT_CODE + ""));
            params.add(new BasicNameValuePair("redirect_uri", ""));
            // A null token, so this GET carries just these three fields plus imei, mac and
            // qudaoid.
            AsyncHttpRequest request = buildRequest(this, "oauth/authorize", params, null, true);
            // Sent with no activity; its id is tracked like any other request.
            sendRequest(this, null, "oauth/authorize", request, new OauthTokenCallback(this));
        }
    }

    /** Told the new token, or null when getting one failed. */
    public interface TokenListener {
        void onAccessToken(String accessToken);
    }

    /**
     * Upload body stream that reports how much of it has been read, as a fraction, to the
     * listener's onUploadProgress on the main thread.
     */
    class ProgressStream extends FilterInputStream {
        final ResponseCallback listener;
        private final long total;
        private long read;
        /**
         * Starts at -1 so the first counted bytes always send a report.
         */
        private int lastPercent = -1;

        ProgressStream(InputStream in, long total, ResponseCallback listener) {
            super(in);
            this.total = total;
            this.listener = listener;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // The end-of-stream value -1 is not counted.
            if (b >= 0) count(1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            // A result of 0 or -1 adds nothing.
            if (n > 0) count(n);
            return n;
        }

        private void count(int n) {
            read += n;
            // Bytes are counted even with no listener or an unknown total; only the report is
            // skipped.
            if (listener == null || total <= 0) return;
            // For example, 250 of 1000 bytes gives 25, and reports go out only when the whole
            // percent changes, at most 101 times.
            int percent = (int) (read * 100 / total);
            if (percent == lastPercent) return;
            lastPercent = percent;
            // The fraction is capped at 1.0 in case more bytes are read than total; 250 of 1000
            // sends 0.25.
            postToMain(ApiClient.this, new ProgressForwarder(this, Math.min(1.0f, 1.0f * read / total)));
        }
    }

    /**
     * 请求回调。T is read from the subclass's type argument: String gets the raw body, any other
     * type the body converted by ActivityHelper.
     */
    public static abstract class ResponseCallback<T> {

        /** The request got its id and is about to be sent. */
        public void onStart(long requestId) {
        }

        /** HTTP 200. */
        public void onSuccess(T result) {
        }

        /** Any other status (-1 = no answer); result is the error body converted to T. */
        public void onFailure(int statusCode, T result, String rawBody) {
        }

        /**
         * Empty by default; subclasses override only the hooks they need.
         */
        public void onDownloadProgress(float progress) {
        }

        public void onUploadProgress(float progress) {
        }
    }
}
