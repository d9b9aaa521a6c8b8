/*
 * Stand-in for the app's backend hosts (mobapi/doota/fxdoota/account/im/...), for running the app
 * and its tests on this machine. It is NOT part of the app: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on the loopback interface, keeping everything in memory and computing
 * every answer from the request it got. Point the app at it with the setting the app already has:
 * AppPrefs.putSetting(context, HttpApiImpl.SETTING_SERVER_BASE, server.baseUrl()) - every host base
 * then becomes this server (root + "2.0/", root + "payaccess/", ...), and the prefix is stripped
 * here before routing.
 *
 * Paths it answers (envelopes as the app reads them):
 *   oauth/authorize     response_type=code, client_id -> {"code"} (single use, bound to the client)
 *   oauth/access_token  grant_type=authorization_code, client_id, code -> {"access_token"}
 *   server/conf         {error_code, message, data:{android_*}}: the release published with
 *                       publishRelease (none: version code 0, no prompt) and this server as host
 *   fenxiao/splash      {error_code, message, data:{begin_time, end_time, mls_url, pic_url,
 *                       skip_button}}: the splash added with addSplash whose window holds now,
 *                       data null when none
 *   statistics/*        records the call (path, parameters without the token, client, time),
 *                       answers {error_code:0, message, data:{count}}
 *   picture/upload      multipart: stores the first file part, answers {code:"1", message,
 *                       o_pic_url, picture_id}; the file is then served at picture/file/<id>
 *   fenxiao/*           the supplier side and the goods catalog (addCatalogPath): SupplierStandIn
 * Every path but oauth/*, picture/file/* and download/* needs an access_token this server issued
 * (query, form or multipart field, or a web page's app_access_token cookie): otherwise HTTP 401
 * {error_code:40001, message}. Unknown paths get HTTP
 * 404 {error_code:404, message}.
 *
 * Run: java com.valnorix.circle.standin.BackendStandInServer [port]   (0 or none = any free port)
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class BackendStandInServer {

    /** Host path prefixes the app's bases add (api/doota/account "2.0/", fast pay "payaccess/"). */
    private static final String[] BASE_PREFIXES = {"2.0/", "payaccess/"};

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    /** authorization code -> client_id, removed when exchanged */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** access token -> client_id */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final List<StatisticsCall> statistics = new CopyOnWriteArrayList<StatisticsCall>();
    private final Map<String, StoredPicture> pictures = new ConcurrentHashMap<String, StoredPicture>();
    private final AtomicLong pictureIds = new AtomicLong(1000);
    private final List<Splash> splashes = new CopyOnWriteArrayList<Splash>();
    private volatile Release release;
    /** The areas' own paths (accounts, shops, goods, circles, ...), asked in order after the core paths. */
    final List<StandInArea> areas = new CopyOnWriteArrayList<StandInArea>();
    public final AccountStandIn accounts = new AccountStandIn(this);
    public final ImStandIn im = new ImStandIn(this);
    public final WalletStandIn wallet = new WalletStandIn(this);
    public final AddressStandIn addresses = new AddressStandIn(this);
    public final HomeStandIn home = new HomeStandIn(this);
    public final PushStandIn push = new PushStandIn(this);
    public final CircleStandIn circles = new CircleStandIn(this);
    public final GoodsStandIn goods = new GoodsStandIn(this);
    public final ShopStandIn shops = new ShopStandIn(this);
    public final SupplierStandIn supplier = new SupplierStandIn(this);
    public final ShareStandIn share = new ShareStandIn(this);

    public BackendStandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Router());
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        im.stop();
    }

    /** The root URL the app's serverBase setting takes, ending in "/". */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** Publishes a release that server/conf then offers (versionCode above the app's = update prompt). */
    public void publishRelease(int versionCode, String versionName, String message, boolean force) {
        release = new Release(versionCode, versionName, message, force);
    }

    /** Adds a splash shown by fenxiao/splash between begin and end (seconds since the epoch). */
    public void addSplash(long beginSeconds, long endSeconds, String pictureUrl, String link, boolean skipButton) {
        splashes.add(new Splash(beginSeconds, endSeconds, pictureUrl, link, skipButton));
    }

    /** Every statistics/* call received so far, oldest first. */
    public List<StatisticsCall> statisticsCalls() {
        return Collections.unmodifiableList(new ArrayList<StatisticsCall>(statistics));
    }

    /** Stores a picture as picture/upload would and returns the URL it is served at. */
    public String addPicture(byte[] bytes, String contentType) {
        String id = String.valueOf(pictureIds.incrementAndGet());
        pictures.put(id, new StoredPicture(bytes, contentType));
        return baseUrl() + "picture/file/" + id;
    }

    /** The bytes stored under a picture id, or null. */
    public byte[] picture(String pictureId) {
        StoredPicture picture = pictures.get(pictureId);
        return picture == null ? null : picture.bytes;
    }

    /** The client a token was issued to, or null when this server never issued it. */
    public String clientOf(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendStandInServer standIn = new BackendStandInServer(port);
        standIn.start();
        System.out.println("backend stand-in listening at " + standIn.baseUrl());
    }

    // ------------------------------------------------------------------ routing

    private class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Request request = Request.read(exchange);
                Answer answer = route(request);
                send(exchange, answer);
            } catch (RuntimeException e) {
                send(exchange, Answer.json(500, envelope(500, "stand-in error: " + e, JsonNull.INSTANCE)));
            } finally {
                exchange.close();
            }
        }
    }

    Answer route(Request request) {
        String path = request.path;
        if (path.equals("oauth/authorize")) return authorize(request);
        if (path.equals("oauth/access_token")) return accessToken(request);
        if (path.startsWith("picture/file/")) return pictureFile(path.substring("picture/file/".length()));
        // the release file is public
        if (path.startsWith("download/")) return fromAreas(request);

        String client = clientOf(request.param("access_token"));
        if (client == null) {
            return Answer.json(401, envelope(40001, "access_token 无效或缺失", JsonNull.INSTANCE));
        }
        if (path.equals("server/conf")) return serverConf(request);
        if (path.equals("fenxiao/splash")) return splash();
        if (path.startsWith("statistics/")) return recordStatistics(request, client);
        if (path.equals("picture/upload")) return uploadPicture(request);
        return fromAreas(request);
    }

    private Answer fromAreas(Request request) {
        for (StandInArea area : areas) {
            Answer answer = area.route(request, request.param("access_token"));
            if (answer != null) return answer;
        }
        return Answer.json(404, envelope(404, "unknown api path: " + request.path, JsonNull.INSTANCE));
    }

    // ------------------------------------------------------------------ oauth

    private Answer authorize(Request request) {
        String clientId = request.param("client_id");
        if (!"code".equals(request.param("response_type")) || isEmpty(clientId)) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_request");
            error.addProperty("message", "response_type=code and client_id are required");
            return Answer.json(400, error);
        }
        String code = randomHex(16);
        codes.put(code, clientId);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        return Answer.json(200, body);
    }

    private Answer accessToken(Request request) {
        String clientId = request.param("client_id");
        String code = request.param("code");
        String owner = code == null ? null : codes.get(code);
        if (!"authorization_code".equals(request.param("grant_type")) || owner == null || !owner.equals(clientId)) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            error.addProperty("message", "unknown code or client");
            return Answer.json(400, error);
        }
        codes.remove(code);
        String token = randomHex(24);
        tokens.put(token, clientId);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        return Answer.json(200, body);
    }

    // ------------------------------------------------------------------ endpoints

    private Answer serverConf(Request request) {
        Release current = release;
        String root = rootOf(request);
        JsonObject data = new JsonObject();
        data.addProperty("android_force", current != null && current.force ? "1" : "0");
        data.addProperty("android_update_message", current != null ? current.message : "");
        data.addProperty("android_latest_version_url", current != null ? root + "download/circleapp.apk" : "");
        // without a published release the app's own version (from its User-Agent) is the latest
        data.addProperty("android_latest_version", current != null ? current.versionName : appVersion(request));
        data.addProperty("android_versioncode", current != null ? current.versionCode : 0);
        data.addProperty("android_api_host", root);
        data.addProperty("android_h5_host", root);
        return Answer.json(200, envelope(0, "", data));
    }

    private Answer splash() {
        long now = System.currentTimeMillis() / 1000;
        Splash showing = null;
        for (Splash splash : splashes) {
            if (splash.begin <= now && now <= splash.end) {
                showing = splash;
            }
        }
        if (showing == null) {
            return Answer.json(200, envelope(0, "", JsonNull.INSTANCE));
        }
        JsonObject data = new JsonObject();
        data.addProperty("begin_time", showing.begin);
        data.addProperty("end_time", showing.end);
        data.addProperty("mls_url", showing.link);
        data.addProperty("pic_url", showing.pictureUrl);
        data.addProperty("skip_button", showing.skipButton ? 1 : 0);
        return Answer.json(200, envelope(0, "", data));
    }

    private Answer recordStatistics(Request request, String client) {
        Map<String, String> params = new LinkedHashMap<String, String>(request.params);
        params.remove("access_token");
        statistics.add(new StatisticsCall(request.path, client, params, System.currentTimeMillis()));
        int count = 0;
        for (StatisticsCall call : statistics) {
            if (call.path.equals(request.path)) count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return Answer.json(200, envelope(0, "", data));
    }

    private Answer uploadPicture(Request request) {
        Part file = null;
        for (Part part : request.parts) {
            if (part.fileName != null) {
                file = part;
                break;
            }
        }
        JsonObject body = new JsonObject();
        if (file == null || file.bytes.length == 0) {
            body.addProperty("code", "0");
            body.addProperty("message", "没有上传文件");
            return Answer.json(200, body);
        }
        String id = String.valueOf(pictureIds.incrementAndGet());
        pictures.put(id, new StoredPicture(file.bytes, file.contentType != null ? file.contentType : "application/octet-stream"));
        body.addProperty("code", "1");
        body.addProperty("message", "上传成功");
        body.addProperty("o_pic_url", rootOf(request) + "picture/file/" + id);
        body.addProperty("picture_id", id);
        return Answer.json(200, body);
    }

    private Answer pictureFile(String id) {
        StoredPicture picture = pictures.get(id);
        if (picture == null) {
            return Answer.json(404, envelope(404, "no picture " + id, JsonNull.INSTANCE));
        }
        return new Answer(200, picture.contentType, picture.bytes);
    }

    // ------------------------------------------------------------------ goods catalog

    /** Adds the path top > mid > leaf to the goods catalog (served by SupplierStandIn). */
    public void addCatalogPath(int topId, String top, int midId, String mid, int leafId, String leaf) {
        supplier.addCatalogPath(topId, top, midId, mid, leafId, leaf);
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject envelope(int errorCode, String message, com.google.gson.JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", errorCode);
        body.addProperty("message", message);
        body.add("data", data);
        return body;
    }

    /** This server's root as the client reached it (its Host header), ending in "/". */
    String rootOf(Request request) {
        String host = request.host;
        return isEmpty(host) ? baseUrl() : "http://" + host + "/";
    }

    /** The version name in "WeiQuan android <channel> <version>", or "". */
    private static String appVersion(Request request) {
        String agent = request.userAgent;
        if (agent == null) return "";
        String[] words = agent.trim().split("\\s+");
        return words.length >= 4 && "WeiQuan".equals(words[0]) ? words[3] : "";
    }

    String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        return sb.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private void send(HttpExchange exchange, Answer answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        if (answer.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer.body);
            out.flush();
        }
    }

    // ------------------------------------------------------------------ data

    /** One recorded statistics/* call. */
    public static final class StatisticsCall {
        public final String path;
        public final String client;
        public final Map<String, String> params;
        public final long timeMillis;

        StatisticsCall(String path, String client, Map<String, String> params, long timeMillis) {
            this.path = path;
            this.client = client;
            this.params = Collections.unmodifiableMap(params);
            this.timeMillis = timeMillis;
        }
    }

    private static final class Release {
        final int versionCode;
        final String versionName;
        final String message;
        final boolean force;

        Release(int versionCode, String versionName, String message, boolean force) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.message = message;
            this.force = force;
        }
    }

    private static final class Splash {
        final long begin;
        final long end;
        final String pictureUrl;
        final String link;
        final boolean skipButton;

        Splash(long begin, long end, String pictureUrl, String link, boolean skipButton) {
            this.begin = begin;
            this.end = end;
            this.pictureUrl = pictureUrl;
            this.link = link;
            this.skipButton = skipButton;
        }
    }

    private static final class StoredPicture {
        final byte[] bytes;
        final String contentType;

        StoredPicture(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer json(int status, com.google.gson.JsonElement json) {
            return new Answer(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One multipart/form-data part. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /**
     * A request as the routes see it: the path without the leading "/" and base prefix, and the
     * parameters from the query, a form body and multipart text fields (later ones win).
     */
    static final class Request {
        String path;
        String host;
        String userAgent;
        final Map<String, String> params = new HashMap<String, String>();
        final List<Part> parts = new ArrayList<Part>();

        String param(String name) {
            return params.get(name);
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request request = new Request();
            String path = exchange.getRequestURI().getRawPath();
            path = decode(path.startsWith("/") ? path.substring(1) : path);
            for (String prefix : BASE_PREFIXES) {
                if (path.startsWith(prefix)) {
                    path = path.substring(prefix.length());
                    break;
                }
            }
            request.path = path;
            request.host = exchange.getRequestHeaders().getFirst("Host");
            request.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            // a web page sends the app's token as a cookie
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null && !request.params.containsKey("access_token")) {
                for (String cookie : cookies.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("app_access_token")) request.params.put("access_token", decode(pair[1]));
                }
            }

            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && body.length > 0) {
                String lower = contentType.toLowerCase(Locale.ROOT);
                if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(new String(body, StandardCharsets.ISO_8859_1), request.params);
                } else if (lower.startsWith("multipart/form-data")) {
                    String boundary = boundaryOf(contentType);
                    if (boundary != null) {
                        parseMultipart(body, boundary, request);
                    }
                }
            }
            return request;
        }

        private static void parseQuery(String query, Map<String, String> into) {
            if (query == null || query.length() == 0) return;
            for (String pair : query.split("&")) {
                if (pair.length() == 0) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                into.put(key, value);
            }
        }

        private static String boundaryOf(String contentType) {
            for (String piece : contentType.split(";")) {
                String p = piece.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    String b = p.substring("boundary=".length());
                    if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) b = b.substring(1, b.length() - 1);
                    return b;
                }
            }
            return null;
        }

        private static void parseMultipart(byte[] body, String boundary, Request request) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length;
                // "--" after the delimiter closes the body
                if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
                partStart = skipLineBreak(body, partStart);
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) break;
                int partEnd = next;
                // the line break before the next delimiter belongs to the delimiter
                if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') partEnd -= 2;
                else if (partEnd >= 1 && body[partEnd - 1] == '\n') partEnd -= 1;
                readPart(body, partStart, partEnd, request);
                start = next;
            }
        }

        private static void readPart(byte[] body, int from, int to, Request request) {
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int split = indexOf(body, headerEnd, from);
            if (split < 0 || split > to) return;
            String headers = new String(body, from, split - from, StandardCharsets.UTF_8);
            String name = null;
            String fileName = null;
            String contentType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            int dataStart = split + headerEnd.length;
            byte[] data = new byte[Math.max(0, to - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (fileName == null && name != null) {
                request.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            request.parts.add(new Part(name, fileName, contentType, data));
        }

        private static String attribute(String header, String key) {
            for (String piece : header.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
            return null;
        }

        private static int skipLineBreak(byte[] body, int at) {
            if (at + 1 < body.length && body[at] == '\r' && body[at + 1] == '\n') return at + 2;
            if (at < body.length && body[at] == '\n') return at + 1;
            return at;
        }

        private static int indexOf(byte[] haystack, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (haystack[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return s;
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
